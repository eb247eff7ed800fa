package com.cysarel.app.app.lifecycle

import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Schedules cloud synchronization only for a recipe write that itself committed locally.
 */
class AuthenticatedRecipeWriteSync(
    private val scope: CoroutineScope,
    private val currentState: () -> AuthenticatedSyncState,
    private val sync: suspend (UUID) -> Unit,
    private val scheduleRetry: () -> Unit,
) {
    fun onCommitted(owner: UUID) {
        if (currentState() != AuthenticatedSyncState.Authenticated(owner)) return
        scope.launch {
            // Checked again inside the coroutine because the session may change before it starts;
            // a sign-out or a different owner drops the sync.
            if (currentState() != AuthenticatedSyncState.Authenticated(owner)) return@launch
            try {
                sync(owner)
                return@launch
            } catch (cause: CancellationException) {
                // Rethrown so that cancelling the scope is never treated as a sync failure and
                // never schedules a retry.
                throw cause
            } catch (e: Exception) {
                // A failed sync falls through to retry scheduling below.
            }
            // A retry is scheduled only while the same owner is still authenticated after the
            // failure.
            if (currentState() == AuthenticatedSyncState.Authenticated(owner)) {
                // Failures while scheduling the retry are swallowed.
                runCatching { scheduleRetry() }
            }
        }
    }
}
