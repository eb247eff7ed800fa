/*
 * Result of a snapshot refresh; Failed records only whether an earlier snapshot is still
 * available.
 */
package com.cysarel.app.domain.access

sealed interface AccessSnapshotRefreshOutcome {
    data object Throttled : AccessSnapshotRefreshOutcome
    data class Refreshed(val snapshot: ServerAccessSnapshot) : AccessSnapshotRefreshOutcome
    data class Failed(val hasLastKnownSnapshot: Boolean) : AccessSnapshotRefreshOutcome
}
