/*
 * On each foreground entry, refreshes the persisted auth session if it has expired at the given
 * instant, then runs the maintenance actions, and returns the state the refresh produced.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.domain.auth.AuthSessionRefreshGateway
import com.cysarel.app.domain.auth.LocalAuthSessionState
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import java.time.Instant

class AuthenticatedForegroundLifecycle(
    private val authSessionRuntime: PersistedAuthSessionRuntime,
    private val authSessionRefreshGateway: AuthSessionRefreshGateway?,
    private val actionRunner: AuthenticatedForegroundActionRunner
) {
    suspend fun onForeground(now: Instant): LocalAuthSessionState {
        val refreshedState = authSessionRuntime.refreshIfExpired(authSessionRefreshGateway, now)
        // The refresh finishes before any action starts, and its result is returned only after
        // every action has been attempted.
        actionRunner.run()
        return refreshedState
    }
}
