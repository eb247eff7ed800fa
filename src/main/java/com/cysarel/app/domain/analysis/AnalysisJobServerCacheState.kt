/*
 * Whether the server answered from its cache and, if so, whether the cached failure was retryable
 * or final; null or unknown values decode to Unknown.
 */
package com.cysarel.app.domain.analysis

enum class AnalysisJobServerCacheState(val rawValue: String) {
    Unknown("unknown"),
    NotServedFromCache("not_served_from_cache"),
    ServedFromCache("served_from_cache"),
    CachedRetryableFailure("cached_retryable_failure"),
    CachedFinalFailure("cached_final_failure");

    companion object {
        fun fromRawValue(value: String?): AnalysisJobServerCacheState =
            entries.firstOrNull { it.rawValue == value } ?: Unknown
    }
}
