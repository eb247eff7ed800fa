/*
 * After a favorite write commits, launches a sync for that owner in the given scope. It runs only
 * while the same owner is still authenticated, checked before launch, inside the coroutine, and
 * again after a failure before a retry is scheduled.
 */
package com.cysarel.app.app.lifecycle

import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AuthenticatedFavoriteWriteSync(
    private val scope: CoroutineScope,
    private val currentState: () -> AuthenticatedSyncState,
    private val sync: suspend (UUID) -> Unit,
    private val scheduleRetry: () -> Unit
) {
    fun onCommitted(owner: UUID) {
        if (currentState() != AuthenticatedSyncState.Authenticated(owner)) return
        scope.launch {
            if (currentState() != AuthenticatedSyncState.Authenticated(owner)) return@launch
            try {
                sync(owner)
            } catch (cancelledException: CancellationException) {
                // Cancellation is rethrown, so a cancelled sync never schedules a retry.
                throw cancelledException
            } catch (exception: Exception) {
                if (currentState() != AuthenticatedSyncState.Authenticated(owner)) return@launch
                // An exception from scheduleRetry is swallowed, so the coroutine ends quietly.
                runCatching { scheduleRetry() }
            }
        }
    }
}
