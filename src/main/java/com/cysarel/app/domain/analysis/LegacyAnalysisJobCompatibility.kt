/*
 * Turns a stored LocalAnalysisJobRecord into a LegacyRecognitionJobMapping that pairs a
 * RecognitionRequest with one RecognitionAttempt. The request is rebuilt from the record's input
 * snapshot, and the attempt reuses the record's id, idempotency key, status and timestamps. When a
 * failure kind is present, the private helper turns it into a RecognitionError, which also
 * supplies the attempt's server cache state.
 */
package com.cysarel.app.domain.analysis

import com.cysarel.app.domain.meals.FoodWeightSource
import com.cysarel.app.domain.meals.MealType
import java.time.Instant
import java.util.UUID

fun LocalAnalysisJobRecord.toRecognitionJobMapping(): LegacyRecognitionJobMapping? {
    // A record with no input snapshot cannot rebuild a request, so it yields null instead of a
    // partial mapping.
    val snapshot = inputSnapshot ?: return null
    val flow = when {
        kind == AnalysisJobKind.FoodEditReanalysis -> RecognitionFlow.EditReanalysis
        // The job kind is checked first, so an edit job with an after-media key still maps to
        // EditReanalysis. For other jobs, an after key means a deferred before/after pair.
        snapshot.afterMediaKey != null -> RecognitionFlow.DeferredInstantPair
        else -> RecognitionFlow.FullAnalysis
    }
    val request = RecognitionRequest(
        logicalRequestId = id,
        flow = flow,
        sourceIdentity = RecognitionSourceIdentity(
            beforeMediaKey = snapshot.beforeMediaKey,
            afterMediaKey = snapshot.afterMediaKey
        ),
        mealId = snapshot.mealId,
        ownerUserId = snapshot.ownerUserId,
        occurredAt = snapshot.occurredAt,
        captureSource = snapshot.captureSource,
        mealType = snapshot.mealTypeRaw?.let(MealType::fromRaw),
        totalWeightGrams = snapshot.totalWeightGrams,
        weightSource = snapshot.weightSourceRaw?.let(FoodWeightSource::fromRaw),
        includeNutrition = snapshot.includeNutrition,
        languageCode = snapshot.languageCode,
        targetFoodId = snapshot.targetFoodId,
        editedFoodName = snapshot.editedFoodName,
        editedIngredients = snapshot.editedIngredients,
        additionalPrompt = snapshot.additionalPrompt
    )
    val attemptStatus = when (status) {
        AnalysisJobStatus.Pending -> RecognitionAttemptStatus.Pending
        AnalysisJobStatus.Succeeded -> RecognitionAttemptStatus.Succeeded
        AnalysisJobStatus.Failed -> RecognitionAttemptStatus.Failed
    }
    val failure = failureKind?.let { kind ->
        kind.toRecognitionError(failureMessage)
    }
    // A legacy record holds exactly one attempt. attemptId and logicalRequestId both reuse the
    // record id, and the attempt is numbered 1.
    val attempt = RecognitionAttempt(
        attemptId = id,
        logicalRequestId = id,
        attemptNumber = 1,
        idempotencyKey = idempotencyKey,
        status = attemptStatus,
        serverCacheState = failure?.serverCacheState ?: RecognitionServerCacheState.Unknown,
        localCompletionStage = if (attemptStatus == RecognitionAttemptStatus.Succeeded) {
            // Only a succeeded job counts as locally completed. Pending and failed jobs both map
            // to NotStarted.
            RecognitionLocalCompletionStage.Completed
        } else {
            RecognitionLocalCompletionStage.NotStarted
        },
        error = failure,
        createdAt = createdAt,
        updatedAt = updatedAt
    )
    return LegacyRecognitionJobMapping(request, attempt)
}

/**
 * Retryable and NonRetryable both map to RemoteFailure, so only the retryable flag tells them
 * apart. Every error is tagged with the Submission stage, and a stored message takes precedence
 * over the fallback text.
 */
private fun AnalysisJobFailureKind.toRecognitionError(message: String?): RecognitionError {
    val code = when (this) {
        AnalysisJobFailureKind.Retryable -> RecognitionErrorCode.RemoteFailure
        AnalysisJobFailureKind.QuotaExceeded -> RecognitionErrorCode.QuotaExceeded
        AnalysisJobFailureKind.AccessDenied -> RecognitionErrorCode.AccessDenied
        AnalysisJobFailureKind.NonRetryable -> RecognitionErrorCode.RemoteFailure
    }
    val retryable = this == AnalysisJobFailureKind.Retryable
    return RecognitionError(
        code = code,
        stage = RecognitionFailureStage.Submission,
        message = message ?: when (this) {
            AnalysisJobFailureKind.Retryable -> "Food analysis failed and can be retried."
            AnalysisJobFailureKind.QuotaExceeded -> "Food analysis quota has been exhausted."
            AnalysisJobFailureKind.AccessDenied -> "Food analysis access was denied."
            AnalysisJobFailureKind.NonRetryable -> "Food analysis failed."
        },
        retryable = retryable
    )
}
