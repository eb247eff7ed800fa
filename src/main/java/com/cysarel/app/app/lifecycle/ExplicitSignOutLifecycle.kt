/*
 * Runs a user-initiated sign-out: it resolves the signed-in user's UUID first, records the logout
 * on a best-effort basis, then signs out through the runtime. The sign-out is remote when a
 * gateway is supplied and local otherwise. Per-user state is cleared only when the final state is
 * SignedOut.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.domain.auth.LocalAuthSessionState
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import com.cysarel.app.domain.auth.RemoteAuthSignOutGateway
import com.cysarel.app.domain.auth.RemoteSignOutResult
import java.time.Instant
import java.util.UUID
import java.util.concurrent.CancellationException

class ExplicitSignOutLifecycle(
    private val authSessionRuntime: PersistedAuthSessionRuntime,
    private val remoteSignOutGateway: RemoteAuthSignOutGateway?,
    private val recordDeviceActivityLogout: suspend () -> Unit = {},
    private val clearCredentialDependentState: suspend (UUID?) -> Unit,
) {
    suspend fun execute(now: Instant): ExplicitSignOutResult {
        // This is read before sign-out because the session may no longer exist afterwards; it is
        // null when there is no parseable subject id.
        val ownerUserId = authenticatedOwnerUserId()
        // Recording the logout is best-effort; only cancellation is propagated.
        try {
            recordDeviceActivityLogout()
        } catch (error: Exception) {
            if (error is CancellationException) {
                throw error
            }
        }

        // This only means a gateway was present, not that the remote call succeeded.
        val remoteSignOutAttempted = remoteSignOutGateway != null
        val remoteResult = remoteSignOutGateway?.let { gateway ->
            authSessionRuntime.signOut(gateway = gateway, now = now)
        }
        // The local-only path has no remote call, so its failure is always null.
        val result = remoteResult ?: RemoteSignOutResult(
            state = authSessionRuntime.signOut(now = now),
            remoteFailure = null,
        )
        // Any other final state leaves per-user data untouched and reports false.
        val credentialDependentStateCleared = result.state == LocalAuthSessionState.SignedOut
        if (credentialDependentStateCleared) {
            clearCredentialDependentState(ownerUserId)
        }
        return ExplicitSignOutResult(
            state = result.state,
            remoteSignOutAttempted = remoteSignOutAttempted,
            remoteFailure = result.remoteFailure,
            credentialDependentStateCleared = credentialDependentStateCleared,
        )
    }

    // This prefers the persisted subject id and falls back to the live Authenticated session when
    // the persisted one is missing or isn't a valid UUID (for example "abc").
    private fun authenticatedOwnerUserId(): UUID? {
        return authSessionRuntime.persistedSession
            ?.subjectId
            ?.let { subjectId -> runCatching { UUID.fromString(subjectId) }.getOrNull() }
            ?: (authSessionRuntime.state.value as? LocalAuthSessionState.Authenticated)
                ?.session
                ?.subjectId
                ?.let { subjectId -> runCatching { UUID.fromString(subjectId) }.getOrNull() }
    }
}
