/*
 * Runs a session restore at most once on an app-wide coroutine scope, then refreshes the session
 * if the restored state is Expired, and gives callers a gate to suspend on until the first route
 * can be chosen. requestRestoreOnce sets a flag under the object lock and launches the work. The
 * work runs restore, the completion callback, opening of the gate, then the optional refresh and
 * its callbacks. The deferred gate is opened by markInitialRouteResolved, but only once
 * restoreTaskCompleted is set or no scope exists. Failures in each stage are logged and swallowed,
 * while cancellation is rethrown.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.app.runtime.RuntimeStateStore
import com.cysarel.app.core.logging.AppLogCategory
import com.cysarel.app.core.logging.AppLogLevel
import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.core.logging.toDiagnosticSummary
import com.cysarel.app.domain.auth.AuthSessionRefreshGateway
import com.cysarel.app.domain.auth.LocalAuthSessionState
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import java.time.Instant
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SessionRestorePlaceholderCoordinator(
    private val stateStore: RuntimeStateStore,
    private val authSessionRuntime: PersistedAuthSessionRuntime? = null,
    private val authSessionRefreshGateway: AuthSessionRefreshGateway? = null,
    private val appScope: CoroutineScope? = null,
    private val onRestoreCompleted: (suspend () -> Unit)? = null,
    private val onRefreshCompleted: (suspend (LocalAuthSessionState) -> Unit)? = null,
    private val onReauthenticationRequired: (suspend (String) -> Unit)? = null,
    private val now: () -> Instant = { Instant.now() },
    private val logger: AppLogger? = null,
) {
    // Volatile because awaitInitialRestore reads it without taking the lock that
    // requestRestoreOnce holds.
    @Volatile
    private var hasRequestedRestore = false
    // Grows only on the first request, so it reads 1 after any call and never more.
    private var requestCount = 0
    // Written from the launched coroutine and read by markInitialRouteResolved, which anyone may
    // call without the lock.
    @Volatile
    private var restoreTaskCompleted = false
    // Completing it again is harmless, since complete returns false after the first time.
    private val initialRestoreResolved = CompletableDeferred<Unit>()

    fun isInitialRouteResolved(): Boolean = initialRestoreResolved.isCompleted

    @Synchronized
    fun requestRestoreOnce(trigger: String) {
        val alreadyRequested = hasRequestedRestore
        if (!hasRequestedRestore) {
            hasRequestedRestore = true
            requestCount += 1
        }
        if (!alreadyRequested) {
            // With a null scope nothing is launched, no restore runs, and the check below opens
            // the gate at once.
            appScope?.launch {
                try {
                    val shouldRefresh = try {
                        val instant = now()
                        val state = authSessionRuntime?.restore(instant)
                        // A null runtime yields a null state, so no refresh follows.
                        state is LocalAuthSessionState.Expired
                    } catch (error: Exception) {
                        // CancellationException is an Exception, so it must be rethrown here or
                        // the coroutine would keep running after being cancelled.
                        if (error is CancellationException) throw error
                        // runCatching keeps a failing logger from turning a logged failure into a
                        // crash.
                        runCatching {
                            logger?.event(
                                category = AppLogCategory.App,
                                level = AppLogLevel.error,
                                feature = "session-restore",
                                message = "restore",
                                outcome = "failed",
                                errorSummary = error.toDiagnosticSummary(),
                                fields = mapOf("trigger" to trigger),
                            )
                        }
                        false
                    }
                    // Set before the callback so that any markInitialRouteResolved call made
                    // during or after it can open the gate.
                    restoreTaskCompleted = true
                    try {
                        onRestoreCompleted?.invoke()
                    } catch (error: Exception) {
                        if (error is CancellationException) throw error
                        runCatching {
                            logger?.event(
                                category = AppLogCategory.App,
                                level = AppLogLevel.error,
                                feature = "session-restore",
                                message = "completion",
                                outcome = "failed",
                                errorSummary = error.toDiagnosticSummary(),
                                fields = mapOf("trigger" to trigger),
                            )
                        }
                    }
                    // Waiters resume here, before the refresh starts, so the first route never
                    // waits on the refresh.
                    markInitialRouteResolved()
                    if (shouldRefresh) {
                        try {
                            val runtime = authSessionRuntime
                            val gateway = authSessionRefreshGateway
                            if (runtime != null && gateway != null) {
                                val state = runtime.refresh(
                                    gateway = gateway,
                                    now = now(),
                                )
                                // The reauthentication callback fires before onRefreshCompleted,
                                // which still gets the same state.
                                if (state is LocalAuthSessionState.ReauthenticationRequired) {
                                    onReauthenticationRequired?.invoke(state.reason)
                                }
                                onRefreshCompleted?.invoke(state)
                            }
                        } catch (error: CancellationException) {
                            throw error
                        } catch (error: Exception) {
                            runCatching {
                                logger?.event(
                                    category = AppLogCategory.App,
                                    level = AppLogLevel.error,
                                    feature = "session-restore",
                                    message = "refresh",
                                    outcome = "failed",
                                    errorSummary = error.toDiagnosticSummary(),
                                    fields = mapOf("trigger" to trigger),
                                )
                            }
                        }
                    }
                } finally {
                    // Opens the gate even if cancellation or an uncaught error ends the task
                    // early, so awaitInitialRestore cannot hang.
                    restoreTaskCompleted = true
                    markInitialRouteResolved()
                }
            }
            // Without a scope the flag is never set, but markInitialRouteResolved still completes
            // because appScope is null.
            if (appScope == null) {
                markInitialRouteResolved()
            }
        }
        // Runs on every call, repeats included, reporting count 1 with the latest trigger.
        stateStore.markSessionRestorePlaceholderRequested(requestCount, trigger)
    }

    // Resolves only after the restore task has finished, or at once when no scope runs it.
    fun markInitialRouteResolved() {
        // A call made before the task sets its flag does nothing, so an outside call cannot open
        // the gate early.
        if (restoreTaskCompleted || appScope == null) {
            initialRestoreResolved.complete(Unit)
        }
    }

    suspend fun awaitInitialRestore() {
        // Returns at once if no restore was requested yet, even though a later request would make
        // the gate meaningful.
        if (hasRequestedRestore && appScope != null) {
            initialRestoreResolved.await()
        }
    }
}
