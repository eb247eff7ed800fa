/*
 * Access state: SignedOut has no snapshot, Resolving may keep the last known one, and Ready holds
 * a snapshot flagged stale or not.
 */
package com.cysarel.app.domain.access

sealed interface AccessSnapshotRuntimeState {
    data object SignedOut : AccessSnapshotRuntimeState
    data class Resolving(
        val lastKnown: ServerAccessSnapshot?
    ) : AccessSnapshotRuntimeState
    data class Ready(
        val snapshot: ServerAccessSnapshot,
        val isStale: Boolean
    ) : AccessSnapshotRuntimeState
}
