/*
 * Restores the local session, tries one refresh if it comes back expired, and maps the final state
 * to a work result. An authenticated state runs the action runner, a signed-out state skips, and
 * every other state asks for a retry.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.domain.auth.LocalAuthSessionState
import java.time.Instant

class AuthenticatedBackgroundWorkExecutor(
    private val restoreSession: suspend (Instant) -> LocalAuthSessionState,
    private val refreshExpiredSession: suspend (Instant) -> LocalAuthSessionState,
    private val actionRunner: AuthenticatedBackgroundWorkActionRunner,
) {
    suspend fun execute(now: Instant): AuthenticatedBackgroundWorkResult {
        var sessionState = restoreSession(now)
        // Refresh runs at most once; if it still returns Expired, the when below yields Retry.
        if (sessionState is LocalAuthSessionState.Expired) {
            sessionState = refreshExpiredSession(now)
        }
        return when (sessionState) {
            is LocalAuthSessionState.Authenticated -> actionRunner.run()
            LocalAuthSessionState.SignedOut -> AuthenticatedBackgroundWorkResult.Skipped
            LocalAuthSessionState.Restoring,
            is LocalAuthSessionState.Expired,
            is LocalAuthSessionState.RefreshFailed,
            is LocalAuthSessionState.ReauthenticationRequired,
            -> AuthenticatedBackgroundWorkResult.Retry
        }
    }
}
