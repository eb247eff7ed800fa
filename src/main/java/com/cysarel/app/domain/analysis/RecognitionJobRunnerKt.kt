/*
 * Converts the error fields of submission and lookup responses into RecognitionError values. Raw
 * error code strings are matched case-insensitively onto RecognitionErrorCode, with RemoteFailure
 * as the fallback.
 */
package com.cysarel.app.domain.analysis

fun FoodAnalysisResult.toRecognitionError(
    stage: RecognitionFailureStage,
): RecognitionError = if (servedFromCache == true && retryable == true) {
    RecognitionError.cachedRetryableFailure(
        message = errorMessage ?: "The server returned a retryable cached failure.",
    ).copy(stage = stage, retryable = false)
} else {
    // Otherwise servedFromCache decides the cache state: true gives CachedFinalFailure, false
    // gives NotServedFromCache, and null gives Unknown. The message falls back from errorMessage
    // to the raw code.
    RecognitionError(
        code = errorCode.toRecognitionErrorCode(),
        stage = stage,
        message = errorMessage ?: errorCode ?: "Food analysis failed.",
        retryable = retryable == true,
        serverCacheState = when (servedFromCache) {
            true -> RecognitionServerCacheState.CachedFinalFailure
            false -> RecognitionServerCacheState.NotServedFromCache
            null -> RecognitionServerCacheState.Unknown
        },
    )
}

/**
 * For example, QUOTA_EXCEEDED lowercases to quota_exceeded and maps to QuotaExceeded, while null
 * or an unlisted code gives RemoteFailure.
 */
internal fun String?.toRecognitionErrorCode(): RecognitionErrorCode = when (this?.lowercase()) {
    "analysis_pending" -> RecognitionErrorCode.AnalysisPending
    "quota_exhausted", "quota_exceeded" -> RecognitionErrorCode.QuotaExceeded
    "invalid_input" -> RecognitionErrorCode.InvalidInput
    "access_denied", "forbidden" -> RecognitionErrorCode.AccessDenied
    else -> RecognitionErrorCode.RemoteFailure
}

/**
 * Lookup errors pass no serverCacheState, so RecognitionError's default applies.
 */
fun FoodAnalysisLookupResult.toRecognitionError(): RecognitionError = RecognitionError(
    code = errorCode.toRecognitionErrorCode(),
    stage = RecognitionFailureStage.RemoteLookup,
    message = errorMessage ?: errorCode ?: "The saved analysis request failed.",
    retryable = retryable == true,
)
