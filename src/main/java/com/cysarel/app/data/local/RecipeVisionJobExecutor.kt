/*
 * Runs one pending recipe vision job: it builds the request, submits it through the transport and
 * records the reply. Jobs not in Pending status return Ignored untouched. An exception thrown
 * while building, submitting or finalizing defers the job for recovery. A reply without success
 * marks the job failed through the job repository. A successful reply is wrapped and handed to the
 * result repository, and its boolean answer picks Completed or Ignored.
 */
package com.cysarel.app.data.local

import com.cysarel.app.core.logging.AppLogCategory
import com.cysarel.app.core.logging.AppLogLevel
import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.core.logging.toDiagnosticSummary
import com.cysarel.app.domain.workspace.IngredientAnalysisResult
import com.cysarel.app.domain.workspace.LocalRecipeVisionJob
import com.cysarel.app.domain.workspace.RecipeNamingResult
import com.cysarel.app.domain.workspace.RecipeVisionJobStatus
import com.cysarel.app.domain.workspace.RecipeVisionSuccessfulResult

import java.util.concurrent.CancellationException

internal class RecipeVisionJobExecutor(
    private val requestBuilder: RecipeVisionJobRequestBuilding,
    private val transport: RecipeVisionJobTransport,
    private val jobs: RecipeVisionJobLocalRepository,
    private val results: RecipeVisionResultLocalRepository,
    private val logger: AppLogger? = null,
) {
    suspend fun execute(job: LocalRecipeVisionJob): RecipeVisionJobExecutionOutcome {
        if (job.status != RecipeVisionJobStatus.Pending) return RecipeVisionJobExecutionOutcome.Ignored
        return try {
            // The kind of request the builder returns chooses both the transport call and the
            // matching finalizer.
            when (val request = requestBuilder.build(job)) {
                is RecipeVisionExecutableRequest.IngredientAnalysis ->
                    finalizeIngredient(job, transport.submitIngredient(request.request, request.image))
                is RecipeVisionExecutableRequest.RecipeNaming ->
                    finalizeNaming(job, transport.submitNaming(request.request, request.image))
            }
        } catch (error: Exception) {
            // Cancellation is rethrown so coroutine cancellation propagates instead of being
            // turned into a deferral; every other exception, including one from markFailed or
            // persist, ends here.
            if (error is CancellationException) throw error
            logFailure(job, "execute", "deferred", error.toDiagnosticSummary())
            RecipeVisionJobExecutionOutcome.DeferredForRecovery
        }
    }

    private suspend fun finalizeIngredient(
        job: LocalRecipeVisionJob,
        result: IngredientAnalysisResult,
    ): RecipeVisionJobExecutionOutcome {
        if (!result.success) {
            // A missing error code falls back to a fixed message, so markFailed and the log always
            // receive a non-null reason.
            val error = result.errorCode ?: "Ingredient analysis failed."
            jobs.markFailed(job, error)
            logFailure(job, "remote-submit", "failed", error)
            return RecipeVisionJobExecutionOutcome.Failed
        }
        // A false answer from persist yields Ignored rather than Failed, and the job is not marked
        // failed here.
        return if (results.persist(job, RecipeVisionSuccessfulResult.IngredientAnalysis(result))) {
            RecipeVisionJobExecutionOutcome.Completed
        } else {
            RecipeVisionJobExecutionOutcome.Ignored
        }
    }

    private suspend fun finalizeNaming(
        job: LocalRecipeVisionJob,
        result: RecipeNamingResult,
    ): RecipeVisionJobExecutionOutcome {
        if (!result.success) {
            val error = result.errorCode ?: "Recipe naming failed."
            jobs.markFailed(job, error)
            logFailure(job, "remote-submit", "failed", error)
            return RecipeVisionJobExecutionOutcome.Failed
        }
        return if (results.persist(job, RecipeVisionSuccessfulResult.RecipeNaming(result))) {
            RecipeVisionJobExecutionOutcome.Completed
        } else {
            RecipeVisionJobExecutionOutcome.Ignored
        }
    }

    private fun logFailure(job: LocalRecipeVisionJob, stage: String, result: String, error: String) {
        // Logger errors are swallowed so logging cannot change the outcome or escape the catch
        // block in execute; with no logger the event call is skipped.
        runCatching {
            logger?.event(
                AppLogCategory.Backend,
                AppLogLevel.error,
                "recipe-vision-job",
                stage,
                result,
                job.id.toString(),
                errorCode = error,
                metadata = mapOf("capability" to job.snapshot.identity.capability.name),
            )
        }
    }
}
