/*
 * Lists the recognition failure codes, each paired with a fixed lowercase snake_case string.
 */
package com.cysarel.app.domain.analysis

/**
 * rawValue differs from the constant's name, for example "invalid_input" versus InvalidInput. Text
 * conversions must therefore read rawValue.
 */
enum class RecognitionErrorCode(val rawValue: String) {
    InvalidInput("invalid_input"),
    AssetUnavailable("asset_unavailable"),
    RequestPreparationFailed("request_preparation_failed"),
    TransportInterrupted("transport_interrupted"),
    AnalysisPending("analysis_pending"),
    LookupTemporaryFailure("lookup_temporary_failure"),
    CachedRetryableFailure("cached_retryable_failure"),
    RemoteFailure("remote_failure"),
    QuotaExceeded("quota_exceeded"),
    AccessDenied("access_denied"),
    LocalCompletionFailed("local_completion_failed"),
    Cancelled("cancelled"),
    Unknown("unknown"),
}
