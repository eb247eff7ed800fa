/*
 * Schedules maintenance only for a signed-in user. It reads the auth state through the lambda on
 * each call and returns SkippedNotAuthenticated without enqueuing for any other state. Otherwise
 * it reports the owner id after enqueue returns.
 */
package com.cysarel.app.data.work

import com.cysarel.app.app.lifecycle.AuthenticatedSyncState

class AuthenticatedBackgroundWorkScheduler(
    private val currentAuthState: () -> AuthenticatedSyncState,
    private val enqueuer: AuthenticatedBackgroundWorkEnqueuer,
) {
    fun schedule(): AuthenticatedBackgroundWorkScheduleResult {
        val authState = currentAuthState() as? AuthenticatedSyncState.Authenticated
            ?: return AuthenticatedBackgroundWorkScheduleResult.SkippedNotAuthenticated

        enqueuer.enqueue()
        return AuthenticatedBackgroundWorkScheduleResult.Enqueued(ownerUserId = authState.ownerUserId)
    }
}
