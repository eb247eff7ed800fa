/*
 * Runs four background actions in a fixed order (sync, account deletion, analysis recovery, recipe
 * vision recovery), re-reading the auth state before each and stopping once it is no longer
 * authenticated. Each action goes through attempt, which turns any non-cancellation exception into
 * Retry after an optional log event. run combines the per-action results into one: Skipped when
 * nothing ran, Retry when any action asked for it and the session still holds, otherwise
 * Succeeded.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.core.logging.AppLogCategory
import com.cysarel.app.core.logging.AppLogLevel
import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.core.logging.toDiagnosticSummary
import java.util.concurrent.CancellationException

class AuthenticatedBackgroundWorkActionRunner(
    private val currentAuthState: () -> AuthenticatedSyncState,
    private val sync: suspend () -> AuthenticatedBackgroundWorkActionResult,
    private val accountDeletion: suspend () -> AuthenticatedBackgroundWorkActionResult,
    private val analysisRecovery: suspend () -> AuthenticatedBackgroundWorkActionResult,
    private val recipeVisionRecovery: suspend () -> AuthenticatedBackgroundWorkActionResult,
    private val logger: AppLogger? = null,
) {
    suspend fun run(): AuthenticatedBackgroundWorkResult {
        // List order is execution order, so a sign-out partway through skips the later entries.
        val actions =
            listOf(
                "sync" to sync,
                "account-deletion" to accountDeletion,
                "analysis-recovery" to analysisRecovery,
                "recipe-vision-recovery" to recipeVisionRecovery,
            )
        // One Retry marks the whole run for retry, but the remaining actions still run.
        var shouldRetry = false
        var attempted = false
        for ((name, action) in actions) {
            // Stop as soon as the session is gone; work already done still counts as success.
            if (currentAuthState() !is AuthenticatedSyncState.Authenticated) {
                return if (attempted) {
                    AuthenticatedBackgroundWorkResult.Succeeded
                } else {
                    AuthenticatedBackgroundWorkResult.Skipped
                }
            }
            val result = attempt(name, action)
            attempted = true
            if (result == AuthenticatedBackgroundWorkActionResult.Retry) {
                shouldRetry = true
            }
        }
        // Auth is checked again after the loop: if the session ended during the last action, a
        // pending retry becomes Succeeded rather than a retry without a session.
        return if (shouldRetry && currentAuthState() is AuthenticatedSyncState.Authenticated) {
            AuthenticatedBackgroundWorkResult.Retry
        } else {
            AuthenticatedBackgroundWorkResult.Succeeded
        }
    }

    // Runs one action; failures other than cancellation are logged and turned into a retry.
    private suspend fun attempt(
        name: String,
        action: suspend () -> AuthenticatedBackgroundWorkActionResult,
    ): AuthenticatedBackgroundWorkActionResult =
        try {
            action()
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (exception: Exception) {
            // Logging is wrapped so that a failing logger cannot replace the Retry result with a
            // new exception.
            runCatching {
                logger?.event(
                    category = AppLogCategory.App,
                    level = AppLogLevel.error,
                    domain = "authenticated-background",
                    operation = name,
                    outcome = "failed",
                    error = exception.toDiagnosticSummary(),
                )
            }
            AuthenticatedBackgroundWorkActionResult.Retry
        }
}
