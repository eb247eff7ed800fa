package com.cysarel.hcscaleble.domain

import com.cysarel.hcscaleble.protocol.FirmwareStableWeight
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class WeightRulesTest {
    @Test
    fun displayFilterThrottlesThenLocksAndHoldsUntilTheWeightMovesPastTheThreshold() {
        val filter = WeightDisplayFilter()
        assertEquals(100.0, filter.apply(100.0, 1_000).displayWeightGrams, 0.0)
        // Within 300 ms the display keeps its value.
        assertEquals(100.0, filter.apply(101.0, 1_100).displayWeightGrams, 0.0)
        assertEquals(101.5, filter.apply(101.5, 1_400).displayWeightGrams, 0.0)
        // 900 ms within 2 g locks at the run's first reading.
        val locked = filter.apply(101.0, 1_900)
        assertTrue(locked.isLocked)
        assertEquals(100.0, locked.displayWeightGrams, 0.0)
        assertEquals(100.0, filter.apply(104.0, 2_000).displayWeightGrams, 0.0)
        val moved = filter.apply(106.0, 2_100)
        assertFalse(moved.isLocked)
        assertEquals(106.0, moved.displayWeightGrams, 0.0)
        // An exact zero locks at once.
        assertTrue(filter.apply(0.0, 2_150).isLocked)
    }

    private fun classify(
        vararg samples: Pair<Long, Double>,
        stable: Double,
        at: Long,
        config: StableWeightClassificationConfig = StableWeightClassificationConfig(),
    ): StableWeightClassificationKind {
        val classifier = StableWeightClassifier(config)
        samples.forEach { (time, grams) -> classifier.recordLiveWeight(grams, time) }
        return classifier.classify(FirmwareStableWeight(stable), at).kind
    }

    @Test
    fun classifiesAQuickUnloadNearZeroAsAnAutoTareCandidate() {
        val unload = arrayOf(0L to 500.0, 200L to 500.0, 400L to 2.0, 600L to 1.0)
        assertEquals(StableWeightClassificationKind.NEAR_ZERO_UNLOAD_CANDIDATE, classify(*unload, stable = 1.0, at = 800))
        // A reading outside the zero window is a real load.
        assertEquals(StableWeightClassificationKind.RECORDABLE_STABLE, classify(*unload, stable = 4.0, at = 800))
        // A short dip with the load back on is no trailing near-zero run.
        assertEquals(StableWeightClassificationKind.RECORDABLE_STABLE, classify(0L to 500.0, 200L to 2.0, 400L to 500.0, stable = 1.0, at = 600))
        // A light peak never counts as an unload.
        assertEquals(StableWeightClassificationKind.RECORDABLE_STABLE, classify(0L to 90.0, 400L to 1.0, stable = 1.0, at = 800))
        // With a 30 s lookback, 500 g to 2 g over 25 s is slower than the 24 g/s asked of a 500 g peak.
        val longLookback = StableWeightClassificationConfig(lookbackWindowMillis = 30_000)
        assertEquals(
            StableWeightClassificationKind.RECORDABLE_STABLE,
            classify(0L to 500.0, 25_000L to 2.0, stable = 1.0, at = 25_200, config = longLookback),
        )
        // A peak older than the 3 s lookback is forgotten.
        assertEquals(StableWeightClassificationKind.RECORDABLE_STABLE, classify(0L to 500.0, 400L to 2.0, stable = 1.0, at = 3_200))
    }

    @Test
    fun zeroWindowAndDropRateGrowWithThePeakUpToTheirCaps() {
        assertEquals(3.0, ZeroWindowRule().windowForPeak(3_000.0), 0.0)
        assertEquals(5.0, ZeroWindowRule().windowForPeak(7_000.0), 0.0)
        assertEquals(8.0, ZeroWindowRule().windowForPeak(20_000.0), 0.0)
        assertEquals(35.0, DropRateRule().minimumRateForPeak(2_000.0, 1_000.0), 1e-9)
        assertEquals(60.0, DropRateRule().minimumRateForPeak(5_000.0, 100.0), 1e-9)
        assertEquals(120.0, DropRateRule().minimumRateForPeak(30_000.0, 100.0), 1e-9)
    }
}
