package com.cysarel.app.app.lifecycle

import com.cysarel.app.domain.auth.LocalAuthSessionState
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import java.util.UUID

/**
 * Converts the local-session state into a cloud-sync state.
 *
 * A session whose subject id is not a UUID maps to [AuthenticatedSyncState.InvalidSubject].
 */
fun LocalAuthSessionState.toAuthenticatedSyncState(
    ownerUserId: UUID? = null,
): AuthenticatedSyncState =
    when (this) {
        // Restoring and SignedOut carry no owner, so ownerUserId is dropped for them.
        LocalAuthSessionState.Restoring -> AuthenticatedSyncState.Restoring
        LocalAuthSessionState.SignedOut -> AuthenticatedSyncState.SignedOut
        is LocalAuthSessionState.Authenticated ->
            runCatching { UUID.fromString(session.subjectId) }
                .fold(
                    onSuccess = { AuthenticatedSyncState.Authenticated(it) },
                    onFailure = { AuthenticatedSyncState.InvalidSubject(session.subjectId) },
                )
        is LocalAuthSessionState.Expired ->
            AuthenticatedSyncState.Unavailable("Session expired at $expiredAt.", ownerUserId)
        is LocalAuthSessionState.RefreshFailed ->
            AuthenticatedSyncState.Unavailable(reason, ownerUserId)
        is LocalAuthSessionState.ReauthenticationRequired ->
            AuthenticatedSyncState.Unavailable(reason, ownerUserId)
    }

/**
 * Passes the persisted owner so Unavailable states keep it; Authenticated ignores it and uses the
 * parsed subject id.
 */
fun PersistedAuthSessionRuntime.toAuthenticatedSyncState(): AuthenticatedSyncState =
    state.value.toAuthenticatedSyncState(persistedOwnerUserId)
