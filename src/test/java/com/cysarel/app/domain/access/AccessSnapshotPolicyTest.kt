/*
 * Checks AccessSnapshotPolicy's food analysis decision over combinations of capability and quota.
 * It also checks how response error codes map to refresh hints and which refresh triggers force a
 * snapshot refresh.
 */
package com.cysarel.app.domain.access

import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AccessSnapshotPolicyTest {
    /**
     * Builds a free-tier snapshot whose maps hold a food_analysis entry only when the argument is
     * non-null, so null means the key is absent.
     */
    private fun snapshot(enabled: Boolean?, quota: ServerQuotaState?) = ServerAccessSnapshot(
        tier = "free",
        capabilities = listOfNotNull(enabled?.let { "food_analysis" to it }).toMap(),
        quotas = listOfNotNull(quota?.let { "food_analysis" to it }).toMap(),
        resolvedAt = Instant.EPOCH,
    )

    /**
     * Every quota has a limit of 5 and no reset time; the resource defaults to food_analysis.
     */
    private fun quota(remaining: Int?, unlimited: Boolean = false, resource: String = "food_analysis") =
        ServerQuotaState(resource, limit = 5, remaining = remaining, isUnlimited = unlimited, resetAt = null)

    @Test
    fun foodAnalysisDecisionAppliesCapabilityAndQuota() {
        val decide = AccessSnapshotPolicy::foodAnalysisDecision
        // A missing capability gives Unavailable and a false one CapabilityDenied.
        assertEquals(FoodAnalysisAccessDecision.Unavailable, decide(snapshot(null, quota(3))))
        assertEquals(FoodAnalysisAccessDecision.CapabilityDenied, decide(snapshot(false, quota(3))))
        // With the capability granted, a missing quota or a quota for another resource gives
        // Unavailable.
        assertEquals(FoodAnalysisAccessDecision.Unavailable, decide(snapshot(true, null)))
        assertEquals(FoodAnalysisAccessDecision.Unavailable, decide(snapshot(true, quota(3, resource = "other"))))
        // Unlimited allows even with remaining null, but a null remaining without unlimited gives
        // Unavailable. Zero remaining gives QuotaExhausted, and one remaining is enough to allow.
        assertEquals(FoodAnalysisAccessDecision.Allowed, decide(snapshot(true, quota(null, unlimited = true))))
        assertEquals(FoodAnalysisAccessDecision.Unavailable, decide(snapshot(true, quota(null))))
        assertEquals(FoodAnalysisAccessDecision.QuotaExhausted, decide(snapshot(true, quota(0))))
        assertEquals(FoodAnalysisAccessDecision.Allowed, decide(snapshot(true, quota(1))))
    }

    @Test
    fun responseErrorsGiveRefreshHintsAndForcedTriggersBypassTheThrottle() {
        // Error codes match after trimming and ignoring case; an unknown code or null gives no
        // hint.
        assertEquals(AccessSnapshotRefreshHint.QuotaExceeded, AccessSnapshotPolicy.refreshHintForResponseError(" Quota_Exceeded "))
        assertEquals(AccessSnapshotRefreshHint.AccessDenied, AccessSnapshotPolicy.refreshHintForResponseError("access_denied"))
        assertEquals(AccessSnapshotRefreshHint.AccessUnavailable, AccessSnapshotPolicy.refreshHintForResponseError("access_unavailable"))
        assertNull(AccessSnapshotPolicy.refreshHintForResponseError("rate_limited"))
        assertNull(AccessSnapshotPolicy.refreshHintForResponseError(null))
        // EmailLinked forces a refresh past the throttle; Manual does not.
        assertTrue(AccessSnapshotRefreshPolicy.requiresForcedSnapshotRefresh(AccessSnapshotRefreshTrigger.EmailLinked))
        assertFalse(AccessSnapshotRefreshPolicy.requiresForcedSnapshotRefresh(AccessSnapshotRefreshTrigger.Manual))
    }
}
