/*
 * Runs five authenticated maintenance actions in a fixed order: sync, device activity, account
 * deletion, analysis recovery, then recipe-vision recovery. Each goes through attempt, which logs
 * a failed action as an error under its name and moves on to the next, while cancellation ends the
 * whole run.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.core.logging.AppLogCategory
import com.cysarel.app.core.logging.AppLogLevel
import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.core.logging.toDiagnosticSummary
import java.util.concurrent.CancellationException

class AuthenticatedForegroundActionRunner(
    private val sync: suspend () -> Unit,
    private val deviceActivity: suspend () -> Unit,
    private val accountDeletion: suspend () -> Unit,
    private val analysisRecovery: suspend () -> Unit,
    private val recipeVisionRecovery: suspend () -> Unit,
    private val logger: AppLogger? = null
) {
    suspend fun run() {
        attempt("sync", sync)
        attempt("device-activity", deviceActivity)
        attempt("account-deletion", accountDeletion)
        attempt("analysis-recovery", analysisRecovery)
        attempt("recipe-vision-recovery", recipeVisionRecovery)
    }

    /**
     * Only Exception subclasses are caught, so an Error thrown by an action escapes and the later
     * actions do not run.
     */
    private suspend fun attempt(name: String, action: suspend () -> Unit) {
        try {
            action()
        } catch (cancelledException: CancellationException) {
            // Rethrown rather than logged, so the remaining actions are skipped once the caller's
            // coroutine is cancelled.
            throw cancelledException
        } catch (throwable: Exception) {
            // A failure inside logging is swallowed, and with a null logger nothing is recorded.
            runCatching {
                logger?.event(
                    category = AppLogCategory.App,
                    level = AppLogLevel.error,
                    source = "authenticated-foreground",
                    action = name,
                    result = "failed",
                    error = throwable.toDiagnosticSummary()
                )
            }
            // One authenticated maintenance action must not block the others.
        }
    }
}
