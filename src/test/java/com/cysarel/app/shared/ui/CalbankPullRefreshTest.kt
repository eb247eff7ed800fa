/*
 * Checks the pull-to-refresh distance curve with a 100 px threshold. The visual distance follows
 * half the raw drag, eases past the threshold and is capped at twice the threshold. A zero
 * threshold gives zero.
 */
package com.cysarel.app.shared.ui

import org.junit.Assert.assertEquals
import org.junit.Test

class CalbankPullRefreshTest {
    @Test
    fun pullFollowsHalfTheDragThenEasesOutBelowTwiceTheThreshold() {
        assertEquals(50f, calbankPullRefreshVisualDistance(rawPullDistancePx = 100f, thresholdPx = 100f), 1e-4f)
        // Past the threshold: pulled 150 gives 143.75, so the refresh fraction passes 1.
        val eased = calbankPullRefreshVisualDistance(rawPullDistancePx = 300f, thresholdPx = 100f)
        assertEquals(143.75f, eased, 1e-4f)
        assertEquals(1.4375f, calbankPullRefreshDistanceFraction(eased, thresholdPx = 100f), 1e-4f)
        // A very large drag reaches twice the threshold but does not pass it.
        assertEquals(200f, calbankPullRefreshVisualDistance(rawPullDistancePx = 10_000f, thresholdPx = 100f), 1e-4f)
        assertEquals(0f, calbankPullRefreshVisualDistance(rawPullDistancePx = 100f, thresholdPx = 0f), 0f)
    }
}
