/*
 * Recovery phases of a pending analysis job, stored as raw strings; null or unrecognized values
 * decode to None.
 */
package com.cysarel.app.domain.analysis

enum class AnalysisJobRecoveryState(val rawValue: String) {
    None("none"),
    PendingLookup("pending_lookup"),
    TemporaryLookupFailure("temporary_lookup_failure"),
    AwaitingUserRetry("awaiting_user_retry");

    companion object {
        fun fromRawValue(value: String?): AnalysisJobRecoveryState =
            entries.firstOrNull { it.rawValue == value } ?: None
    }
}
