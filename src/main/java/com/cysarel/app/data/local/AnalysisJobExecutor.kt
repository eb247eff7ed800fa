/*
 * Runs one stored analysis job from start to end: it marks the job running, gets a recognition
 * result, then hands that result to a completion repository that writes the meal or food data. A
 * deferred instant pair goes through the recognition cache runtime when one is supplied. Every
 * other job is built by the request builder and sent through the transport. A failed or pending
 * response, an exception and a local completion that was not applied each become a job status of
 * failed, waiting for recovery or ignored. The mutable stage label decides which of these paths an
 * exception takes and also names the component in every diagnostic log event.
 */
package com.cysarel.app.data.local

import com.cysarel.app.core.logging.AppLogCategory
import com.cysarel.app.core.logging.AppLogLevel
import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.data.auth.AuthenticatedSessionAccessTokenException
import com.cysarel.app.data.files.AppPrivateImageReadException
import com.cysarel.app.data.files.AppPrivateImageWriteException
import com.cysarel.app.data.files.AvifImageCodecException
import com.cysarel.app.data.files.RecognitionAssetPreparationException
import com.cysarel.app.data.files.RecognitionAssetRepository
import com.cysarel.app.data.files.WorkspaceCalorieImageProcessingException
import com.cysarel.app.data.files.WorkspaceCalorieImageProcessor
import com.cysarel.app.data.remote.FoodAnalysisGatewayException
import com.cysarel.app.data.remote.FoodAnalysisRequestValidationException
import com.cysarel.app.domain.access.AccessSnapshotPolicy
import com.cysarel.app.domain.access.AccessSnapshotRefreshHint
import com.cysarel.app.domain.analysis.AnalysisJobFailureKind
import com.cysarel.app.domain.analysis.AnalysisJobKind
import com.cysarel.app.domain.analysis.AnalysisJobStatus
import com.cysarel.app.domain.analysis.FoodAnalysisCanonicalAsset
import com.cysarel.app.domain.analysis.FoodAnalysisCompletionCommand
import com.cysarel.app.domain.analysis.FoodAnalysisNutrition
import com.cysarel.app.domain.analysis.FoodAnalysisResult
import com.cysarel.app.domain.analysis.FoodRecognitionTrigger
import com.cysarel.app.domain.analysis.LocalAnalysisJobRecord
import com.cysarel.app.domain.analysis.NormalizedSourceMediaIdentity
import com.cysarel.app.domain.analysis.RecognitionError
import com.cysarel.app.domain.analysis.RecognitionErrorCode
import com.cysarel.app.domain.analysis.RecognitionFailureStage
import com.cysarel.app.domain.analysis.WorkspaceFoodPhoto
import com.cysarel.app.domain.analysis.toRecognitionError
import com.cysarel.app.domain.meals.FoodWeightSource
import java.io.IOException
import java.time.Instant
import java.util.UUID
import java.util.concurrent.CancellationException

/**
 * The last five collaborators are optional. Without the image processor no canonical asset is
 * prepared. Without the cache runtime, deferred pairs are also submitted through the request
 * builder and transport. Without the logger nothing is recorded.
 */
class AnalysisJobExecutor(
    private val requestBuilder: AnalysisJobRequestBuilding,
    private val transport: AnalysisJobTransport,
    private val jobs: AnalysisJobLocalRepository,
    private val foodCompletion: FoodAnalysisCompletionRepository,
    private val editCompletion: FoodEditReanalysisCompletionRepository,
    private val workspaceImageProcessor: WorkspaceCalorieImageProcessor? = null,
    private val recognitionAssetRepository: RecognitionAssetRepository? = null,
    private val recognitionCacheRuntime: WorkspaceFoodRecognitionCacheRuntime? = null,
    private val onAccessRefreshHint: (UUID, AccessSnapshotRefreshHint) -> Unit = { _, _ -> },
    private val diagnosticsLogger: AppLogger? = null,
) : AnalysisJobRecovering {
    // Recovery reruns the whole pipeline, including a fresh submission, so a job waiting for
    // recovery is retried exactly like a new one.
    override suspend fun recover(job: LocalAnalysisJobRecord): AnalysisJobExecutionOutcome = execute(job)

    suspend fun execute(job: LocalAnalysisJobRecord): AnalysisJobExecutionOutcome =
        executeWithResult(job).outcome

    // The stage label only moves forward, from prepare_request to submit_request to
    // persist_local_result. The catch block reads it, so only an I/O failure raised while the
    // label is submit_request parks the job instead of failing it.
    suspend fun executeWithResult(job: LocalAnalysisJobRecord): AnalysisJobExecutionResult {
        var stage = "prepare_request"
        return try {
            recordExecutionStarted(job)
            // The repaired record feeds the request builder and the running mark. Later steps read
            // the id and kind from the original job argument.
            val executing = jobs.repairPendingRemoteIdempotencyKey(job)
            jobs.markRunning(executing.id)
            // A missing snapshot throws IllegalArgumentException while the stage is still
            // prepare_request, so the job ends in the generic non-retryable failure.
            val input = requireNotNull(executing.inputSnapshot)
            // The stage is set before the request is built, so an I/O error raised by the builder
            // is deferred just like one raised by the transport.
            stage = "submit_request"
            // The cache path is used only when the runtime exists and the job is a deferred
            // instant pair. Every other combination falls through to the request builder.
            val cacheRuntime = recognitionCacheRuntime?.takeIf {
                executing.kind == AnalysisJobKind.DeferredInstantPair
            }
            val submitted = if (cacheRuntime != null) {
                // The photo is identified by the before-media key. A missing recognition weight
                // throws here, and because that is not an I/O error it becomes a non-retryable
                // failure.
                val photo = WorkspaceFoodPhoto(
                    sourceIdentity = NormalizedSourceMediaIdentity(input.beforeMediaKey),
                    weightGrams = requireNotNull(input.recognitionWeightGrams) {
                        "Deferred pair recognition requires the before-photo weight."
                    },
                    occurredAt = input.occurredAt,
                    captureSource = input.captureSource,
                )
                // A recognition exception from the cache runtime carries a result, and that result
                // is then handled like any response: its success flag chooses the path below.
                try {
                    cacheRuntime.recognizeAndCache(photo, FoodRecognitionTrigger.DeferredPairQueue)
                } catch (error: WorkspaceFoodRecognitionException) {
                    error.result
                }
            } else {
                when (val request = requestBuilder.build(executing)) {
                    is AnalysisJobExecutableRequest.FoodAnalysis ->
                        transport.submitFoodAnalysis(request.request)
                    is AnalysisJobExecutableRequest.FoodEditReanalysis ->
                        transport.submitFoodEditReanalysis(request.request)
                }
            }
            if (submitted.success.not()) {
                // The access refresh hint is published for every unsuccessful response, whether it
                // is pending or failed.
                publishAccessRefreshHint(executing, submitted.errorCode)
                // The pending code is trimmed and compared case-insensitively, so "
                // Analysis_Pending " also defers the job. A null code compares as false and leads
                // to the failure path.
                if (submitted.errorCode?.trim()?.equals("analysis_pending", ignoreCase = true) == true) {
                    val result = submitted.toRecognitionError(
                        stage = RecognitionFailureStage.Submission,
                    )
                    // The job is parked for a later recover call, not failed, and the outcome
                    // tells the caller it was deferred.
                    jobs.markWaitingForRecovery(job.id, result)
                    recordExecutionResultFailure(
                        job = job,
                        stage = stage,
                        result = "deferred_for_recovery",
                        error = result.message,
                    )
                    return AnalysisJobExecutionResult(
                        AnalysisJobExecutionOutcome.DeferredForRecovery,
                        submitted,
                        result.message,
                    )
                }
                val result = submitted.toRecognitionError(
                    stage = RecognitionFailureStage.Submission,
                )
                // The failure kind comes from the response's error code and retryable flag, not
                // from the recognition error built above.
                jobs.markFailed(
                    id = job.id,
                    failureKind = submitted.failureKind(),
                    failureMessage = result.message,
                    error = result,
                )
                recordExecutionResultFailure(job, stage, "failed", result.message)
                return AnalysisJobExecutionResult(AnalysisJobExecutionOutcome.Failed, submitted)
            }
            // From here on, I/O errors are no longer deferred, because the remote analysis has
            // already returned successfully.
            stage = "persist_local_result"
            // Edit reanalysis never gets a canonical asset. Other kinds get one only when the
            // image processor is present, even if the asset repository exists without it.
            val canonicalAsset = if (job.kind == AnalysisJobKind.FoodEditReanalysis) {
                null
            } else {
                workspaceImageProcessor?.let {
                    canonicalAsset(input.beforeMediaKey, job.id)
                }
            }
            // For a deferred pair, nutrition is rescaled to the consumed weight. Every other kind
            // passes through unchanged.
            val completionResult = submitted.forDeferredPair(
                consumedWeightGrams = input.totalWeightGrams,
                kind = job.kind,
            )
            // A fallback weight is passed only for plain food analysis. Deferred pairs and edits
            // get null.
            val completion = FoodAnalysisCompletionCommand(
                jobId = job.id,
                mealId = input.mealId,
                ownerUserId = input.ownerUserId,
                occurredAt = input.occurredAt,
                captureSource = input.captureSource,
                weightSource = input.weightSourceRaw?.let { FoodWeightSource.fromRaw(it) },
                result = completionResult,
                canonicalAsset = canonicalAsset,
                mealTypeRaw = input.mealTypeRaw,
                fallbackWeightGrams = if (job.kind == AnalysisJobKind.FoodAnalysis) {
                    input.totalWeightGrams
                } else {
                    null
                },
            )
            // Deferred pairs complete through the same food repository as plain analysis. Only
            // edit reanalysis uses the edit repository.
            val persisted = when (job.kind) {
                AnalysisJobKind.FoodAnalysis,
                AnalysisJobKind.DeferredInstantPair,
                ->
                    foodCompletion.complete(completion)
                AnalysisJobKind.FoodEditReanalysis ->
                    editCompletion.complete(completion)
            }
            // Any persistence result other than Applied is checked against the stored job. If
            // another completion already marked the job succeeded, the job is reported as ignored
            // and left untouched.
            if (persisted !is FoodAnalysisCompletionPersistence.Applied) {
                val current = jobs.jobById(job.id)
                if (current?.status == AnalysisJobStatus.Succeeded) {
                    return AnalysisJobExecutionResult(
                        AnalysisJobExecutionOutcome.Ignored,
                        submitted,
                        "A concurrent completion already finalized this analysis job.",
                    )
                }
                val errorMessage = "Recognition succeeded remotely, but the local Meal/Food completion was not applied."
                // A job that was recognised remotely but not persisted is marked non-retryable,
                // with a LocalCompletionFailed error stamped with the current time.
                jobs.markFailed(
                    job.id,
                    AnalysisJobFailureKind.NonRetryable,
                    errorMessage,
                    Instant.now(),
                    RecognitionError(
                        RecognitionErrorCode.LocalCompletionFailed,
                        RecognitionFailureStage.LocalCompletion,
                        errorMessage,
                        false,
                    ),
                )
                recordExecutionResultFailure(job, stage, "failed", errorMessage)
                return AnalysisJobExecutionResult(
                    AnalysisJobExecutionOutcome.Failed,
                    submitted,
                    errorMessage,
                )
            }
            // Completed is returned without any further job-status write in this method.
            AnalysisJobExecutionResult(AnalysisJobExecutionOutcome.Completed, submitted)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            // A recognised terminal cause wins over transport deferral, even when the stage is
            // submit_request.
            val terminal = terminalFailure(error)
            if (terminal != null) {
                recordExecutionFailure(job, stage, "failed", error)
                jobs.markFailed(
                    id = job.id,
                    failureKind = terminal.failureKind(),
                    failureMessage = terminal.message,
                    error = terminal,
                )
                return AnalysisJobExecutionResult(
                    AnalysisJobExecutionOutcome.Failed,
                    diagnosticMessage = terminal.message,
                )
            }
            // An IOException anywhere in the cause chain counts, at any depth, but only while
            // submitting.
            if (stage == "submit_request" && error.hasTransportCause()) {
                recordExecutionFailure(job, stage, "deferred_for_recovery", error)
                val terminal = RecognitionError.transportInterrupted(
                    message = error.transportFailureMessage(),
                )
                jobs.markWaitingForRecovery(job.id, terminal)
                return AnalysisJobExecutionResult(
                    AnalysisJobExecutionOutcome.DeferredForRecovery,
                    diagnosticMessage = terminal.message,
                )
            }
            // Any other exception, such as a failed requireNotNull, becomes a non-retryable
            // preparation failure with a fixed user-facing message. The raw error goes only to the
            // log.
            val nonRetryable = RecognitionError(
                code = RecognitionErrorCode.RequestPreparationFailed,
                stage = RecognitionFailureStage.Submission,
                message = "The recognition request could not be completed on this device.",
                retryable = false,
            )
            recordExecutionFailure(job, stage, "failed", error)
            jobs.markFailed(
                id = job.id,
                failureKind = AnalysisJobFailureKind.NonRetryable,
                failureMessage = nonRetryable.message,
                error = nonRetryable,
            )
            AnalysisJobExecutionResult(
                AnalysisJobExecutionOutcome.Failed,
                diagnosticMessage = nonRetryable.message,
            )
        }
    }

    // The asset repository is used only for keys starting with "src-v1-". When that prefix is
    // absent or the repository is null, the image processor writes an AVIF named "<jobId>_before".
    // With neither collaborator present, the function returns null.
    private suspend fun canonicalAsset(
        sourceKey: String,
        jobId: UUID,
    ): FoodAnalysisCanonicalAsset? =
        recognitionAssetRepository
            ?.takeIf { sourceKey.startsWith("src-v1-") }
            ?.let { repository ->
                val assets = repository.prepareFromStoredSource(
                    NormalizedSourceMediaIdentity(sourceKey),
                )
                // A canonical asset without a local path throws IllegalArgumentException. That
                // exception is not among the asset exceptions, so it ends in the generic failure.
                FoodAnalysisCanonicalAsset(
                    key = assets.canonical.mediaKey,
                    localPath = requireNotNull(assets.canonical.localPath),
                    fileName = assets.canonical.fileName,
                    mimeType = assets.canonical.mimeType,
                    captureLocation = assets.captureLocation,
                )
            }
            ?: run {
                val processor = workspaceImageProcessor ?: return null
                val image = processor.prepareCanonicalAvif(sourceKey, "${jobId}_before")
                FoodAnalysisCanonicalAsset(
                    key = image.key,
                    localPath = image.filePath,
                    fileName = image.fileName,
                    mimeType = image.mimeType,
                    captureLocation = image.captureLocation,
                )
            }

    private fun recordExecutionStarted(job: LocalAnalysisJobRecord) {
        // Logging is wrapped in runCatching so that a logger error can never change the job's
        // outcome.
        runCatching {
            diagnosticsLogger?.event(
                category = AppLogCategory.Backend,
                feature = "food-analysis-job",
                component = "execution",
                action = "started",
                entityId = job.id.toString(),
                attemptNumber = job.attemptNumber,
                details = mapOf("job_kind" to job.kind.rawValue),
            )
        }
    }

    // This variant logs an exception and formats its cause chain. The next one logs the message of
    // a response failure.
    private fun recordExecutionFailure(
        job: LocalAnalysisJobRecord,
        stage: String,
        result: String,
        error: Throwable,
    ) {
        runCatching {
            diagnosticsLogger?.event(
                category = AppLogCategory.Backend,
                level = AppLogLevel.error,
                feature = "food-analysis-job",
                component = stage,
                action = result,
                entityId = job.id.toString(),
                attemptNumber = job.attemptNumber,
                errorMessage = error.diagnosticCauseChain(),
                details = mapOf("job_kind" to job.kind.rawValue),
            )
        }
    }

    private fun recordExecutionResultFailure(
        job: LocalAnalysisJobRecord,
        stage: String,
        result: String,
        error: String,
    ) {
        runCatching {
            diagnosticsLogger?.event(
                category = AppLogCategory.Backend,
                level = AppLogLevel.error,
                feature = "food-analysis-job",
                component = stage,
                action = result,
                entityId = job.id.toString(),
                attemptNumber = job.attemptNumber,
                errorMessage = error,
                details = mapOf("job_kind" to job.kind.rawValue),
            )
        }
    }

    // Up to four throwables, outermost first, are rendered as "Name: message" and joined by " <-
    // ". For example, a wrapper around an IOException reading "reset" gives "Wrapper: … <-
    // IOException: reset". Each message is trimmed and cut to 240 characters. A blank message
    // leaves only the name.
    private fun Throwable.diagnosticCauseChain(depth: Int = 4): String =
        generateSequence(this) { current -> current.cause }
            .take(depth)
            .joinToString(" <- ") { cause ->
                val name = cause::class.simpleName ?: cause.javaClass.name
                // Bearer tokens are redacted before the message reaches the log.
                val detail = cause.message
                    ?.trim()
                    ?.takeIf(String::isNotBlank)
                    ?.replace(Regex("(?i)bearer\\s+[^\\s]+"), "Bearer <redacted>")
                    ?.take(240)
                listOfNotNull(name, detail).joinToString(": ")
            }

    // The whole cause chain is searched, so an IOException wrapped several levels deep still
    // counts.
    private fun Throwable.hasTransportCause(): Boolean =
        generateSequence(this) { current -> current.cause }.any { it is IOException }

    // The fixed sentence is always present. For example, a wrapper with a null message around an
    // IOException reading "timeout" appends " Details: timeout", because the first non-blank
    // message in the chain is used.
    private fun Throwable.transportFailureMessage(): String = buildString {
        append("Network unavailable. Recognition will continue when the connection is restored.")
        generateSequence(this@transportFailureMessage) { it.cause }
            .mapNotNull { it.transportDetail() }
            .firstOrNull()
            ?.let { detail ->
                append(" Details: ")
                append(detail)
            }
    }

    private fun Throwable.transportDetail(): String? =
        message?.trim()?.takeIf(String::isNotBlank)

    // Causes are checked from the outermost inward, and the first one that maps wins. A gateway
    // exception without a status code maps to null, so the search goes on to deeper causes.
    private fun terminalFailure(error: Throwable): RecognitionError? =
        generateSequence(error) { it.cause }.firstNotNullOfOrNull { cause ->
            when (cause) {
                is FoodAnalysisRequestValidationException ->
                    RecognitionError(
                        RecognitionErrorCode.RequestPreparationFailed,
                        RecognitionFailureStage.Submission,
                        cause.message ?: "The recognition request could not be prepared.",
                        false,
                    )
                is AuthenticatedSessionAccessTokenException ->
                    RecognitionError(
                        RecognitionErrorCode.AccessDenied,
                        RecognitionFailureStage.Submission,
                        cause.message ?: "Food analysis requires a signed-in session.",
                        retryable = false,
                    )
                is FoodAnalysisCompletionException ->
                    RecognitionError(
                        RecognitionErrorCode.LocalCompletionFailed,
                        RecognitionFailureStage.LocalCompletion,
                        cause.message ?: "Local Food completion could not be applied.",
                        true,
                    )
                is RecognitionAssetPreparationException,
                is AppPrivateImageReadException,
                is AppPrivateImageWriteException,
                is AvifImageCodecException,
                is WorkspaceCalorieImageProcessingException,
                ->
                    RecognitionError(
                        RecognitionErrorCode.AssetUnavailable,
                        RecognitionFailureStage.AssetPreparation,
                        cause.message ?: "The local recognition image could not be prepared.",
                        false,
                    )
                is FoodAnalysisGatewayException ->
                    cause.statusCode?.let { statusCode ->
                        RecognitionError(
                            code = when (statusCode) {
                                // Every gateway status maps to a non-retryable error. For example,
                                // 429 becomes QuotaExceeded and 500 becomes RemoteFailure.
                                401, 403 -> RecognitionErrorCode.AccessDenied
                                429 -> RecognitionErrorCode.QuotaExceeded
                                else -> RecognitionErrorCode.RemoteFailure
                            },
                            stage = RecognitionFailureStage.Submission,
                            message = cause.message ?: "Food Analysis returned an invalid response.",
                            retryable = false,
                        )
                    }
                else -> null
            }
        }

    // LocalCompletionFailed maps to Retryable, which agrees with the retryable flag set for
    // completion exceptions above.
    private fun RecognitionError.failureKind(): AnalysisJobFailureKind =
        when (code) {
            RecognitionErrorCode.QuotaExceeded -> AnalysisJobFailureKind.QuotaExceeded
            RecognitionErrorCode.AccessDenied -> AnalysisJobFailureKind.AccessDenied
            RecognitionErrorCode.LocalCompletionFailed -> AnalysisJobFailureKind.Retryable
            else -> AnalysisJobFailureKind.NonRetryable
        }

    // The scale factor is consumed weight divided by the recognised total, with a total that is
    // null or not positive treated as 100. For example, 100 g consumed of 400 g gives 0.25, so 800
    // kcal becomes 200 kcal. A missing consumed weight throws after remote success and ends in the
    // generic failure.
    private fun FoodAnalysisResult.forDeferredPair(
        consumedWeightGrams: Double?,
        kind: AnalysisJobKind,
    ): FoodAnalysisResult {
        if (kind != AnalysisJobKind.DeferredInstantPair) {
            return this
        }
        val consumed = requireNotNull(consumedWeightGrams) {
            "Deferred pair completion requires a consumed weight."
        }
        val totalWeight = totalWeightGrams?.takeIf { it > 0.0 } ?: 100.0
        val percentage = consumed / totalWeight
        return copy(
            totalWeightGrams = consumed,
            nutrition = nutrition?.let {
                FoodAnalysisNutrition(
                    calories = it.calories * percentage,
                    proteinGrams = it.proteinGrams * percentage,
                    carbohydratesGrams = it.carbohydratesGrams * percentage,
                    fatGrams = it.fatGrams * percentage,
                )
            },
        )
    }

    private fun publishAccessRefreshHint(
        job: LocalAnalysisJobRecord,
        errorCode: String?,
    ) {
        // Without an owner id or a hint for the error code, nothing is published.
        val ownerUserId = job.inputSnapshot?.ownerUserId ?: return
        val hint = AccessSnapshotPolicy.refreshHintForResponseError(errorCode)
            ?: return
        onAccessRefreshHint(ownerUserId, hint)
    }

    // These codes must match exactly and are case-sensitive, unlike the pending check. A null
    // retryable flag counts as non-retryable.
    private fun FoodAnalysisResult.failureKind(): AnalysisJobFailureKind =
        when {
            errorCode == "quota_exceeded" -> AnalysisJobFailureKind.QuotaExceeded
            errorCode == "access_denied" -> AnalysisJobFailureKind.AccessDenied
            retryable == true -> AnalysisJobFailureKind.Retryable
            else -> AnalysisJobFailureKind.NonRetryable
        }
}
