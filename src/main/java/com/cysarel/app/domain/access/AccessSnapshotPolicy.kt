/*
 * Pure rules over a server access snapshot. Food analysis is decided by checking the capability
 * flag, then the matching quota, then the remaining count. Response error codes are mapped to
 * refresh hints.
 */
package com.cysarel.app.domain.access

object AccessSnapshotPolicy {
    fun foodAnalysisDecision(snapshot: ServerAccessSnapshot): FoodAnalysisAccessDecision {
        // A missing capability entry means the snapshot cannot decide, unlike an explicit false,
        // which denies.
        val enabled = snapshot.capabilities[ServerAccessFeature.FoodAnalysis.rawValue]
            ?: return FoodAnalysisAccessDecision.Unavailable

        if (!enabled) return FoodAnalysisAccessDecision.CapabilityDenied

        val quota = snapshot.quotas[ServerAccessFeature.FoodAnalysis.rawValue]
            ?: return FoodAnalysisAccessDecision.Unavailable
        // Rejects a quota stored under the food analysis key whose resource names something else.
        if (quota.resource != ServerAccessFeature.FoodAnalysis.rawValue) {
            return FoodAnalysisAccessDecision.Unavailable
        }

        if (quota.isUnlimited) return FoodAnalysisAccessDecision.Allowed

        val remaining = quota.remaining
            ?: return FoodAnalysisAccessDecision.Unavailable

        // Zero remaining blocks, while 3 remaining allows.
        return if (remaining == 0) {
            FoodAnalysisAccessDecision.QuotaExhausted
        } else {
            FoodAnalysisAccessDecision.Allowed
        }
    }

    /**
     * Codes are trimmed and lowercased, so " Quota_Exceeded " matches; null or unknown codes give
     * null.
     */
    fun refreshHintForResponseError(errorCode: String?): AccessSnapshotRefreshHint? {
        return when (errorCode?.trim()?.lowercase()) {
            "quota_exceeded" -> AccessSnapshotRefreshHint.QuotaExceeded
            "access_denied" -> AccessSnapshotRefreshHint.AccessDenied
            "access_unavailable" -> AccessSnapshotRefreshHint.AccessUnavailable
            else -> null
        }
    }
}
