/*
 * Sync-facing states that decide whether an owner's data may be synchronized and record why not.
 */
package com.cysarel.app.app.lifecycle

import java.util.UUID

/** Sync-relevant view of the local authentication session. */
sealed interface AuthenticatedSyncState {
    data object Restoring : AuthenticatedSyncState

    data object SignedOut : AuthenticatedSyncState

    /**
     * ownerUserId is null unless a persisted owner id was passed into the conversion.
     */
    data class Unavailable(
        val reason: String,
        val ownerUserId: UUID? = null,
    ) : AuthenticatedSyncState

    data class InvalidSubject(
        val subjectId: String,
    ) : AuthenticatedSyncState

    data class Authenticated(
        val ownerUserId: UUID,
    ) : AuthenticatedSyncState
}
