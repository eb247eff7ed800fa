package com.cysarel.app.app.lifecycle

import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Starts an owner-bound sync after a committed meal write and schedules a retry when it fails. */
class AuthenticatedMealWriteSync(
    private val scope: CoroutineScope,
    private val currentState: () -> AuthenticatedSyncState,
    private val sync: suspend (UUID) -> Unit,
    private val scheduleRetry: () -> Unit,
) {
    fun onCommitted(owner: UUID) {
        // No coroutine is launched unless this owner is the one signed in.
        if (currentState() != AuthenticatedSyncState.Authenticated(owner)) return
        scope.launch {
            // Checked again because the state can change before the coroutine starts.
            if (currentState() != AuthenticatedSyncState.Authenticated(owner)) return@launch
            try {
                sync(owner)
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (failure: Exception) {
                // Retry only while the same owner is still signed in.
                if (currentState() == AuthenticatedSyncState.Authenticated(owner)) {
                    // A failing scheduler is swallowed so it does not escape the launched
                    // coroutine.
                    runCatching(scheduleRetry)
                }
            }
        }
    }
}
