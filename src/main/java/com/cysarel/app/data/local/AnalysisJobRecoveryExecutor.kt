/*
 * Resumes a saved food analysis job by asking the server for the outcome stored under the job's
 * idempotency key. Depending on that outcome, it either records a deferred or failed status in the
 * local job repository or applies the remote result to local meal and food data. `recover` is the
 * entry point. Thrown lookup errors go to `handleLookupFailure`, which uses
 * `terminalLookupFailure` to tell transient errors from final ones. On success it builds a
 * completion command from the job's input snapshot, optionally preparing a canonical "before"
 * image and rescaling nutrition, then hands it to the food or edit completion repository; each
 * failure or deferral marks the job and logs it.
 */
package com.cysarel.app.data.local

import com.cysarel.app.core.logging.AppLogCategory
import com.cysarel.app.core.logging.AppLogLevel
import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.core.logging.toDiagnosticSummary
import com.cysarel.app.data.files.RecognitionAssetRepository
import com.cysarel.app.data.files.WorkspaceCalorieImageProcessor
import com.cysarel.app.data.remote.FoodAnalysisGatewayException
import com.cysarel.app.domain.access.AccessSnapshotPolicy
import com.cysarel.app.domain.access.AccessSnapshotRefreshHint
import com.cysarel.app.domain.analysis.AnalysisJobFailureKind
import com.cysarel.app.domain.analysis.AnalysisJobKind
import com.cysarel.app.domain.analysis.AnalysisJobStatus
import com.cysarel.app.domain.analysis.FoodAnalysisCanonicalAsset
import com.cysarel.app.domain.analysis.FoodAnalysisCompletionCommand
import com.cysarel.app.domain.analysis.FoodAnalysisLookupResult
import com.cysarel.app.domain.analysis.FoodAnalysisLookupState
import com.cysarel.app.domain.analysis.FoodAnalysisNutrition
import com.cysarel.app.domain.analysis.FoodAnalysisResult
import com.cysarel.app.domain.analysis.LocalAnalysisJobRecord
import com.cysarel.app.domain.analysis.NormalizedSourceMediaIdentity
import com.cysarel.app.domain.analysis.RecognitionError
import com.cysarel.app.domain.analysis.RecognitionErrorCode
import com.cysarel.app.domain.analysis.RecognitionFailureStage
import com.cysarel.app.domain.analysis.toRecognitionError
import com.cysarel.app.domain.meals.FoodWeightSource
import java.util.UUID
import java.util.concurrent.CancellationException

/**
 * Both image collaborators are optional; when neither applies, the completion command simply
 * carries no before asset. The access hint callback defaults to a no-op, so callers that do not
 * track access state can omit it.
 */
class AnalysisJobRecoveryExecutor(
    private val lookup: AnalysisJobResultLookingUp,
    private val jobs: AnalysisJobLocalRepository,
    private val foodCompletion: FoodAnalysisCompletionRepository,
    private val editCompletion: FoodEditReanalysisCompletionRepository,
    private val workspaceImageProcessor: WorkspaceCalorieImageProcessor? = null,
    private val recognitionAssetRepository: RecognitionAssetRepository? = null,
    private val onAccessRefreshHint: (UUID, AccessSnapshotRefreshHint) -> Unit = { _, _ -> },
    private val logger: AppLogger? = null,
) {
    suspend fun recover(job: LocalAnalysisJobRecord): AnalysisJobExecutionOutcome {
        val remote = try {
            lookup.lookup(job.idempotencyKey)
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: Exception) {
            return handleLookupFailure(job, cause)
        }

        // Only `Succeeded` falls through to local completion; every other state marks the job and
        // returns early.
        when (remote.state) {
            // A pending remote job is not a failure: the job is parked as waiting for recovery so
            // a later pass can look it up again.
            FoodAnalysisLookupState.Pending -> {
                val error = RecognitionError.analysisPending(
                    remote.errorMessage ?: "The server is still processing this request.",
                )
                jobs.markWaitingForRecovery(job.id, error)
                logFailure(job, "remote-lookup", "deferred", remote.errorMessage)
                return AnalysisJobExecutionOutcome.DeferredForRecovery
            }

            // `NotFound` is marked non-retryable because repeating the lookup with the same
            // idempotency key cannot produce a result.
            FoodAnalysisLookupState.NotFound -> {
                jobs.markFailed(
                    job.id,
                    AnalysisJobFailureKind.NonRetryable,
                    remote.errorMessage
                        ?: "The saved analysis request was not found on the server.",
                )
                logFailure(job, "remote-lookup", "failed", remote.errorMessage)
                return AnalysisJobExecutionOutcome.Failed
            }

            FoodAnalysisLookupState.Failed -> {
                // The access refresh hint is published before the job is marked, using the raw
                // server error code, so quota or access errors can trigger a refresh even though
                // the job itself fails.
                publishAccessRefreshHint(job, remote.errorCode)
                val error = remote.toRecognitionError()
                jobs.markFailed(
                    job.id,
                    remote.failureKind(),
                    error.message,
                    recognitionError = error,
                )
                logFailure(job, "remote-lookup", "failed", error.message)
                return AnalysisJobExecutionOutcome.Failed
            }

            FoodAnalysisLookupState.Succeeded -> Unit
        }

        // A success state without a result body is treated like pending. A job without an input
        // snapshot is ignored without any status change, since no command can be built from it.
        val result = remote.result ?: return AnalysisJobExecutionOutcome.DeferredForRecovery
        val snapshot = job.inputSnapshot ?: return AnalysisJobExecutionOutcome.Ignored
        // Edit reanalysis jobs never prepare a before image; the other kinds derive it from the
        // snapshot's before media key.
        val canonicalAsset = if (job.kind != AnalysisJobKind.FoodEditReanalysis) {
            canonicalAsset(snapshot.beforeMediaKey, job.id)
        } else {
            null
        }
        // The fresh total weight is passed only for plain `FoodAnalysis` jobs. For
        // `DeferredInstantPair`, the snapshot weight is applied by rescaling the result instead.
        val command = FoodAnalysisCompletionCommand(
            foodId = job.id,
            mealId = snapshot.mealId,
            ownerUserId = snapshot.ownerUserId,
            occurredAt = snapshot.occurredAt,
            captureSource = snapshot.captureSource,
            weightSource = snapshot.weightSourceRaw?.let(FoodWeightSource::fromRaw),
            result = result.forDeferredPair(snapshot.totalWeightGrams, job.kind),
            beforeCanonicalAsset = canonicalAsset,
            targetMealTypeRaw = snapshot.mealTypeRaw,
            freshFoodTotalWeightGrams = snapshot.totalWeightGrams
                .takeIf { job.kind == AnalysisJobKind.FoodAnalysis },
        )
        // An exception from either completion repository becomes a retryable local-completion
        // failure rather than escaping `recover`.
        val persistence = try {
            when (job.kind) {
                AnalysisJobKind.FoodAnalysis, AnalysisJobKind.DeferredInstantPair ->
                    foodCompletion.complete(command)

                AnalysisJobKind.FoodEditReanalysis -> editCompletion.complete(command)
            }
        } catch (cause: FoodAnalysisCompletionException) {
            val error = RecognitionError(
                code = RecognitionErrorCode.LocalCompletionFailed,
                stage = RecognitionFailureStage.LocalCompletion,
                message = cause.message ?: "Local Food completion could not be applied.",
                retryable = true,
            )
            jobs.markFailed(
                job.id,
                AnalysisJobFailureKind.Retryable,
                error.message,
                recognitionError = error,
            )
            logFailure(job, "local-completion", "failed", error.message)
            return AnalysisJobExecutionOutcome.Failed
        }
        // Any persistence value other than `Applied` needs a re-read of the job. If the stored job
        // already reads `Succeeded`, the outcome is `Ignored` rather than a failure.
        if (persistence is FoodAnalysisCompletionPersistence.Applied) {
            return AnalysisJobExecutionOutcome.Completed
        }
        val current = jobs.jobById(job.id)
        if (current?.status == AnalysisJobStatus.Succeeded) {
            return AnalysisJobExecutionOutcome.Ignored
        }
        val error = RecognitionError(
            code = RecognitionErrorCode.LocalCompletionFailed,
            stage = RecognitionFailureStage.LocalCompletion,
            message = "Recognition succeeded remotely, but the local Meal/Food completion was not applied.",
            retryable = true,
        )
        // This path records the failure kind as `NonRetryable`, so the job is not picked up for
        // another automatic attempt.
        jobs.markFailed(
            job.id,
            AnalysisJobFailureKind.NonRetryable,
            error.message,
            recognitionError = error,
        )
        logFailure(job, "local-completion", "failed", error.message)
        return AnalysisJobExecutionOutcome.Failed
    }

    // Converts a thrown lookup error into either a deferral (`terminalLookupFailure` returned
    // null) or a final failure with a matching failure kind.
    private suspend fun handleLookupFailure(
        job: LocalAnalysisJobRecord,
        cause: Exception,
    ): AnalysisJobExecutionOutcome {
        val terminal = terminalLookupFailure(cause)
        return if (terminal == null) {
            logFailure(job, "remote-lookup", "deferred", cause.toDiagnosticSummary())
            // HTTP 503 gets a "temporarily unavailable" message. Every other transient case,
            // including exceptions with no gateway error in their cause chain, is reported as a
            // network outage.
            val message = if (
                cause is FoodAnalysisGatewayException &&
                cause.statusCode == 503
            ) {
                "Analysis result recovery is temporarily unavailable. Please retry shortly."
            } else {
                "Network unavailable. Recognition will continue when the connection is restored."
            }
            val error = RecognitionError.lookupTemporaryFailure(message)
            jobs.markWaitingForRecovery(job.id, error)
            AnalysisJobExecutionOutcome.DeferredForRecovery
        } else {
            // Only quota and access errors keep their own failure kinds; every other terminal code
            // collapses to `NonRetryable`.
            jobs.markFailed(
                job.id,
                when (terminal.code) {
                    RecognitionErrorCode.QuotaExceeded -> AnalysisJobFailureKind.QuotaExceeded
                    RecognitionErrorCode.AccessDenied -> AnalysisJobFailureKind.AccessDenied
                    else -> AnalysisJobFailureKind.NonRetryable
                },
                terminal.message,
                recognitionError = terminal,
            )
            logFailure(job, "remote-lookup", "failed", terminal.message)
            AnalysisJobExecutionOutcome.Failed
        }
    }

    private fun logFailure(
        job: LocalAnalysisJobRecord,
        stage: String,
        outcome: String,
        errorSummary: String?,
    ) {
        // Logging is wrapped in `runCatching` so a logger exception can never change the job
        // outcome. Deferred outcomes are logged at error level too.
        runCatching {
            logger?.event(
                category = AppLogCategory.Backend,
                level = AppLogLevel.error,
                operation = "food-analysis-recovery",
                stage = stage,
                outcome = outcome,
                correlationId = job.id.toString(),
                errorSummary = errorSummary,
                attributes = mapOf("job_kind" to job.kind.name),
            )
        }
    }

    // Requires a stored source key. Keys with the `src-v1-` prefix go through the recognition
    // asset repository only when it is present; otherwise the workspace processor is tried.
    private suspend fun canonicalAsset(sourceKey: String, jobId: UUID): FoodAnalysisCanonicalAsset? {
        // Normalized stored sources go through the recognition asset pipeline; others through the workspace processor.
        if (recognitionAssetRepository != null && sourceKey.startsWith("src-v1-")) {
            val assets = recognitionAssetRepository.prepareFromStoredSource(
                NormalizedSourceMediaIdentity(sourceKey),
            )
            // `requireNotNull` throws when the prepared canonical asset has no local path. That
            // exception is not caught by `recover`.
            return FoodAnalysisCanonicalAsset(
                mediaKey = assets.canonical.mediaKey,
                filePath = requireNotNull(assets.canonical.localPath),
                fileName = assets.canonical.fileName,
                mimeType = assets.canonical.mimeType,
                captureLocation = assets.captureLocation,
            )
        }
        // With no workspace processor the job completes without a before asset.
        val processor = workspaceImageProcessor ?: return null
        // The owner key is the job id plus `_before`, so each job's before image is keyed
        // separately.
        val image = processor.prepareCanonicalAvif(
            sourceMediaKey = sourceKey,
            ownerKey = "${jobId}_before",
        )
        return FoodAnalysisCanonicalAsset(
            mediaKey = image.key,
            filePath = image.filePath,
            fileName = image.fileName,
            mimeType = image.mimeType,
            captureLocation = image.captureLocation,
        )
    }

    private fun terminalLookupFailure(error: Throwable): RecognitionError? {
        // Walks the cause chain and uses the first gateway exception found, so wrapped gateway
        // errors are still classified. No gateway exception, a missing status code or a 503 all
        // return null, which callers treat as transient.
        val gateway = generateSequence(error) { it.cause }
            .filterIsInstance<FoodAnalysisGatewayException>()
            .firstOrNull()
            ?: return null
        val statusCode = gateway.statusCode ?: return null
        if (statusCode == 503) return null
        // Example: a 429 maps to `QuotaExceeded`, and 401 or 403 map to `AccessDenied`. Any other
        // status, such as 500, becomes a non-retryable `RemoteFailure`.
        val code = when (statusCode) {
            401, 403 -> RecognitionErrorCode.AccessDenied
            429 -> RecognitionErrorCode.QuotaExceeded
            else -> RecognitionErrorCode.RemoteFailure
        }
        return RecognitionError(
            code = code,
            stage = RecognitionFailureStage.RemoteLookup,
            message = gateway.message ?: "Food Analysis result lookup failed.",
            retryable = false,
        )
    }

    // Leaves the result untouched unless the job kind is `DeferredInstantPair`. In that case it
    // rescales the result to the consumed weight from the snapshot, and `requireNotNull` throws if
    // that weight is missing.
    private fun FoodAnalysisResult.forDeferredPair(
        consumedWeightGrams: Double?,
        kind: AnalysisJobKind,
    ): FoodAnalysisResult {
        if (kind != AnalysisJobKind.DeferredInstantPair) return this
        val consumed = requireNotNull(consumedWeightGrams)
        // Example: a result of 200 g with 400 kcal and a consumed weight of 150 gives a scale of
        // 0.75, so 300 kcal. If the result weight is null or not positive, the nutrition is
        // treated as per 100 g, so 150 g gives a scale of 1.5.
        val scale = consumed / (totalWeightGrams?.takeIf { it > 0.0 } ?: 100.0)
        return copy(
            totalWeightGrams = consumed,
            nutrition = nutrition?.let {
                FoodAnalysisNutrition(
                    calories = it.calories * scale,
                    proteinGrams = it.proteinGrams * scale,
                    carbohydratesGrams = it.carbohydratesGrams * scale,
                    fatGrams = it.fatGrams * scale,
                )
            },
        )
    }

    private fun publishAccessRefreshHint(
        job: LocalAnalysisJobRecord,
        errorCode: String?,
    ) {
        // Without a snapshot owner there is no user to refresh, so no hint is sent. A null hint
        // from the policy also sends nothing.
        val owner = job.inputSnapshot?.ownerUserId ?: return
        AccessSnapshotPolicy.refreshHintForResponseError(errorCode)?.let { hint ->
            onAccessRefreshHint(owner, hint)
        }
    }

    // The checks run in order, so the quota and access codes win over the retryable flag. A null
    // retryable flag counts as non-retryable.
    private fun FoodAnalysisLookupResult.failureKind(): AnalysisJobFailureKind =
        when {
            errorCode == "quota_exceeded" -> AnalysisJobFailureKind.QuotaExceeded
            errorCode == "access_denied" -> AnalysisJobFailureKind.AccessDenied
            retryable == true -> AnalysisJobFailureKind.Retryable
            else -> AnalysisJobFailureKind.NonRetryable
        }
}
