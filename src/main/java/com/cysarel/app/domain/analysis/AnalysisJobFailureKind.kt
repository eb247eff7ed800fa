/*
 * Maps each failure kind to its raw string code and to the action offered to the user;
 * NonRetryable offers none.
 */
package com.cysarel.app.domain.analysis

enum class AnalysisJobFailureKind(
    val rawValue: String,
    val presentationAction: LocalAnalysisFailureAction?,
) {
    Retryable("retryable", LocalAnalysisFailureAction.RetryLater),
    QuotaExceeded("quota_exhausted", LocalAnalysisFailureAction.UpgradeToHigherLimits),
    AccessDenied("access_denied", LocalAnalysisFailureAction.Upgrade),
    NonRetryable("non_retryable", null);

    companion object {
        /**
         * first throws NoSuchElementException for an unknown code.
         */
        fun fromRawValue(value: String): AnalysisJobFailureKind =
            entries.first { it.rawValue == value }
    }
}
