/*
 * Runs five injected suspend side effects one after another after a session restore, so each step
 * starts only after the previous one has returned or failed. A failing step is logged and does not
 * stop the rest.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.core.logging.AppLogCategory
import com.cysarel.app.core.logging.AppLogLevel
import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.core.logging.toDiagnosticSummary
import java.util.concurrent.CancellationException

class SessionRestoreSideEffectRunner(
    private val sync: suspend () -> Unit,
    private val deviceActivity: suspend () -> Unit,
    private val accountDeletion: suspend () -> Unit,
    private val analysisRecovery: suspend () -> Unit,
    private val recipeVisionRecovery: suspend () -> Unit,
    private val logger: AppLogger? = null,
) {
    /**
     * The order is fixed: sync always runs first and recipe-vision-recovery last. Each step's name
     * becomes the operation field of its failure log.
     */
    suspend fun run() {
        attempt(name = "sync", action = sync)
        attempt(name = "device-activity", action = deviceActivity)
        attempt(name = "account-deletion", action = accountDeletion)
        attempt(name = "analysis-recovery", action = analysisRecovery)
        attempt(name = "recipe-vision-recovery", action = recipeVisionRecovery)
    }

    // Runs one side effect; failures are logged and swallowed so the remaining steps still run.
    private suspend fun attempt(
        name: String,
        action: suspend () -> Unit,
    ) {
        try {
            action()
        } catch (error: Exception) {
            // Cancellation is rethrown instead of logged, so a cancelled coroutine ends the whole
            // run rather than moving on to the next step.
            if (error is CancellationException) throw error
            // runCatching stops an exception thrown while logging from escaping attempt. With no
            // logger, the failure is dropped silently.
            runCatching {
                logger?.event(
                    category = AppLogCategory.App,
                    level = AppLogLevel.error,
                    name = "session-restore",
                    operation = name,
                    outcome = "failed",
                    error = error.toDiagnosticSummary(),
                )
            }
        }
    }
}
