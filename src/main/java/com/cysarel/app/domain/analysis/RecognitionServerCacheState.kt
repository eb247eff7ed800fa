package com.cysarel.app.domain.analysis

/**
 * Enumerates recognition server cache states, from Unknown through cached retryable and final
 * failures.
 */
enum class RecognitionServerCacheState {
    Unknown,
    NotServedFromCache,
    ServedFromCache,
    CachedRetryableFailure,
    CachedFinalFailure,
}
