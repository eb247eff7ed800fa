/*
 * Looks up the remote result for a locally stored recipe vision job and settles the job from the
 * answer. recover picks one of two parallel paths by capability. On each path, a still-pending
 * lookup gives Deferred, and a missing or unsuccessful result marks the job failed. A successful
 * result is persisted before it is returned. Other exceptions are logged and become Deferred,
 * while coroutine cancellation is rethrown.
 */
package com.cysarel.app.data.local

import com.cysarel.app.core.logging.AppLogCategory
import com.cysarel.app.core.logging.AppLogLevel
import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.core.logging.toDiagnosticSummary
import com.cysarel.app.domain.workspace.IngredientAnalysisLookupState
import com.cysarel.app.domain.workspace.LocalRecipeVisionJob
import com.cysarel.app.domain.workspace.RecipeNamingLookupState
import com.cysarel.app.domain.workspace.RecipeVisionCapability
import com.cysarel.app.domain.workspace.RecipeVisionJobStatus
import com.cysarel.app.domain.workspace.RecipeVisionResultLookingUp
import com.cysarel.app.domain.workspace.RecipeVisionSuccessfulResult

import java.util.concurrent.CancellationException

class RecipeVisionJobRecoveryExecutor(
    private val lookup: RecipeVisionResultLookingUp,
    private val jobs: RecipeVisionJobLocalRepository,
    private val results: RecipeVisionResultLocalRepository,
    private val logger: AppLogger? = null,
) : RecipeVisionJobRecovering {
    /**
     * Returns Deferred, Failed or a capability-specific result; only the Failed path calls
     * markFailed on the stored job.
     */
    override suspend fun recover(job: LocalRecipeVisionJob): RecipeVisionRecoveryOutcome {
        // Only pending jobs are looked up remotely; others are left for later.
        if (job.status != RecipeVisionJobStatus.Pending) {
            return RecipeVisionRecoveryOutcome.Deferred
        }
        return try {
            when (job.snapshot.identity.capability) {
                RecipeVisionCapability.IngredientAnalysis -> recoverIngredient(job)
                RecipeVisionCapability.RecipeNaming -> recoverNaming(job)
            }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            // Any other exception, including one thrown by persist or markFailed, is logged with
            // stage remote-lookup and result deferred.
            logFailure(job, "remote-lookup", "deferred", error.toDiagnosticSummary())
            RecipeVisionRecoveryOutcome.Deferred
        }
    }

    private suspend fun recoverIngredient(job: LocalRecipeVisionJob): RecipeVisionRecoveryOutcome =
        when (val state = lookup.ingredient(job.snapshot.identity)) {
            IngredientAnalysisLookupState.Pending -> RecipeVisionRecoveryOutcome.Deferred
            IngredientAnalysisLookupState.NotFound -> fail(job, "Ingredient analysis result was not found.")
            is IngredientAnalysisLookupState.Final -> {
                if (state.result.success) {
                    val persisted = results.persist(
                        job,
                        RecipeVisionSuccessfulResult.IngredientAnalysis(state.result),
                    )
                    // When persist returns false the job is not marked failed and Deferred is
                    // returned, so a later recover call can look it up again.
                    if (persisted) RecipeVisionRecoveryOutcome.IngredientResult(state.result)
                    else RecipeVisionRecoveryOutcome.Deferred
                } else {
                    // A null errorCode falls back to a fixed message, which becomes both the
                    // stored failure message and the logged error code.
                    fail(job, state.result.errorCode ?: "Ingredient analysis failed.")
                }
            }
        }

    /**
     * Same mapping as recoverIngredient, using the naming lookup and the naming result types.
     */
    private suspend fun recoverNaming(job: LocalRecipeVisionJob): RecipeVisionRecoveryOutcome =
        when (val state = lookup.naming(job.snapshot.identity)) {
            RecipeNamingLookupState.Pending -> RecipeVisionRecoveryOutcome.Deferred
            RecipeNamingLookupState.NotFound -> fail(job, "Recipe naming result was not found.")
            is RecipeNamingLookupState.Final -> {
                if (state.result.success) {
                    val persisted = results.persist(
                        job,
                        RecipeVisionSuccessfulResult.RecipeNaming(state.result),
                    )
                    if (persisted) RecipeVisionRecoveryOutcome.NamingResult(state.result)
                    else RecipeVisionRecoveryOutcome.Deferred
                } else {
                    fail(job, state.result.errorCode ?: "Recipe naming failed.")
                }
            }
        }

    private suspend fun fail(
        job: LocalRecipeVisionJob,
        message: String,
    ): RecipeVisionRecoveryOutcome {
        // The job is marked failed before logging; if markFailed throws, recover's catch logs it
        // and returns Deferred instead of Failed.
        jobs.markFailed(job, message)
        logFailure(job, "remote-lookup", "failed", message)
        return RecipeVisionRecoveryOutcome.Failed
    }

    private fun logFailure(
        job: LocalRecipeVisionJob,
        stage: String,
        result: String,
        error: String,
    ) {
        // Logging must never break recovery, so any failure here is swallowed.
        runCatching {
            // With no logger nothing is recorded; the job id becomes the source id and the
            // capability name goes into the diagnostic data.
            logger?.event(
                category = AppLogCategory.Backend,
                level = AppLogLevel.error,
                component = "recipe-vision-recovery",
                stage = stage,
                result = result,
                sourceId = job.id.toString(),
                errorCode = error,
                diagnosticData = mapOf("capability" to job.snapshot.identity.capability.name),
            )
        }
    }
}
