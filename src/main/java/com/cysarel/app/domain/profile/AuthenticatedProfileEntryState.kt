/*
 * Models the outcomes of entering the app as a signed-in profile owner as one sealed set of
 * states, so a `when` over it must cover every case; all but SignedOut, SessionExpired and
 * RestoreUnavailable carry the owner's user ID.
 */
package com.cysarel.app.domain.profile

import java.util.UUID

sealed interface AuthenticatedProfileEntryState {
    data object SignedOut : AuthenticatedProfileEntryState

    data class Loading(
        val ownerUserId: UUID,
        val source: AuthenticatedProfileEntrySource,
    ) : AuthenticatedProfileEntryState

    data class Ready(
        val ownerUserId: UUID,
        val profile: LocalProfile,
    ) : AuthenticatedProfileEntryState

    /**
     * Unlike Ready and LocalFallback, profile may be null here, and syncFailureReason stays null
     * unless a caller passes one.
     */
    data class SetupRequired(
        val ownerUserId: UUID,
        val profile: LocalProfile?,
        val missingFields: Set<String>,
        val syncFailureReason: String? = null,
    ) : AuthenticatedProfileEntryState

    data class LocalFallback(
        val ownerUserId: UUID,
        val profile: LocalProfile,
        val syncFailureReason: String,
    ) : AuthenticatedProfileEntryState

    data class SessionExpired(
        val reason: String,
    ) : AuthenticatedProfileEntryState

    data class RestoreUnavailable(
        val reason: String,
    ) : AuthenticatedProfileEntryState

    /**
     * canRetry defaults to true, so callers must pass false to mark a failure as not retryable.
     */
    data class SyncFailed(
        val ownerUserId: UUID,
        val reason: String,
        val canRetry: Boolean = true,
    ) : AuthenticatedProfileEntryState
}
