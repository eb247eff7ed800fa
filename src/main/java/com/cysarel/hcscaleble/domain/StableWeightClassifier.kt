/*
 * Decides whether a stable weight from the firmware should be recorded or treated as a near-zero
 * reading after an unload. Live weights arrive through recordLiveWeight, are appended in arrival
 * order and are trimmed to a retention span. classify then looks back over that history for a
 * large peak followed by a fast fall into the zero window around the stable reading. Any failed
 * test yields RECORDABLE_STABLE, carrying the peak and drop rate once they are known, and only a
 * fast enough drop yields NEAR_ZERO_UNLOAD_CANDIDATE. reset empties the history, and config can be
 * replaced between calls.
 */
package com.cysarel.hcscaleble.domain

import com.cysarel.hcscaleble.protocol.FirmwareStableWeight
import kotlin.math.abs
import kotlin.math.max

class StableWeightClassifier(
    var config: StableWeightClassificationConfig = StableWeightClassificationConfig(),
) {
    /**
     * Kept in append order; the backward walk in nearZeroEntryIndex and the subList before the
     * entry treat this order as time order.
     */
    private val liveWeightHistory = mutableListOf<LiveWeightSample>()

    fun recordLiveWeight(weightGrams: Double, timestampMillis: Long) {
        liveWeightHistory += LiveWeightSample(timestampMillis, weightGrams)
        trim(timestampMillis)
    }

    fun classify(stableWeight: FirmwareStableWeight, timestampMillis: Long): StableWeightClassification {
        // Trims with the classification time as well, so samples that have aged out are dropped
        // even when no live sample has arrived since.
        trim(timestampMillis)

        // Retention can be longer than the lookback, so the lookback span is filtered again here;
        // a sample exactly lookbackWindowMillis old still counts.
        val recentHistory = liveWeightHistory.filter {
            timestampMillis - it.timestampMillis <= config.lookbackWindowMillis
        }

        // With no live samples in the window there is nothing to compare against, so the reading
        // is recordable.
        val peak = recentHistory.maxByOrNull { it.weightGrams }
            ?: return recordableStable(stableWeight)

        if (peak.weightGrams < config.minimumPeakWeightGrams) {
            return recordableStable(stableWeight)
        }

        val zeroWindowGrams = config.zeroWindowRule.windowForPeak(peak.weightGrams)
        val stableDelta = abs(stableWeight.weightGrams)
        // Uses the absolute stable weight, so a small negative reading also counts as near zero.
        if (stableDelta > zeroWindowGrams) {
            return recordableStable(stableWeight)
        }

        // Needs a trailing run of near-zero samples that follows a sample outside the window;
        // without such a fall the reading is recordable, keeping the overall peak for context.
        val zeroEntryIndex = nearZeroEntryIndex(
            samples = recentHistory,
            zeroWindowGrams = zeroWindowGrams,
        ) ?: return recordableStable(stableWeight, observedPeakWeightGrams = peak.weightGrams)

        val zeroEntrySample = recentHistory[zeroEntryIndex]
        // The peak is searched again only before the fall, so a spike inside the near-zero run
        // cannot stand in for the load that was removed.
        val primaryPeak = recentHistory
            .subList(0, zeroEntryIndex)
            .maxByOrNull { it.weightGrams }
            ?.takeIf { it.weightGrams >= config.minimumPeakWeightGrams }
            ?: return recordableStable(stableWeight, observedPeakWeightGrams = peak.weightGrams)

        val deltaFromPeak = primaryPeak.weightGrams - zeroEntrySample.weightGrams
        // Elapsed time is floored at 1 ms to avoid dividing by zero when peak and entry share a
        // timestamp. Example: peak 500 g at 1000 ms and entry 2 g at 1400 ms give 498 g over 0.4
        // s, which is 1245 g/s.
        val elapsedSeconds = max(
            (zeroEntrySample.timestampMillis - primaryPeak.timestampMillis) / 1000.0,
            0.001,
        )
        val observedDropRateGramsPerSecond = deltaFromPeak / elapsedSeconds
        val minimumDropRate = config.dropRateRule.minimumRateForPeak(
            peakWeightGrams = primaryPeak.weightGrams,
            minimumPeakWeightGrams = config.minimumPeakWeightGrams,
        )

        // A non-positive delta or a slow decline counts as a gradual change rather than an unload,
        // so the reading stays recordable but reports the measured peak and rate.
        if (deltaFromPeak <= 0.0 || observedDropRateGramsPerSecond < minimumDropRate) {
            return recordableStable(
                stableWeight = stableWeight,
                observedPeakWeightGrams = primaryPeak.weightGrams,
                observedDropRateGramsPerSecond = observedDropRateGramsPerSecond,
            )
        }

        return StableWeightClassification(
            stableWeight = stableWeight,
            kind = StableWeightClassificationKind.NEAR_ZERO_UNLOAD_CANDIDATE,
            recentPeakWeightGrams = primaryPeak.weightGrams,
            observedDropRateGramsPerSecond = observedDropRateGramsPerSecond,
        )
    }

    fun reset() {
        liveWeightHistory.clear()
    }

    internal fun historyForTest(): List<LiveWeightSample> = liveWeightHistory.toList()

    private fun trim(nowMillis: Long) {
        // Always keeps at least 3 s of samples, even when the lookback is shorter.
        val retentionWindowMillis = max(config.lookbackWindowMillis, 3_000L)
        liveWeightHistory.removeAll { nowMillis - it.timestampMillis > retentionWindowMillis }
    }

    // Index of the first sample of the trailing near-zero run, provided a sample outside the window precedes it.
    private fun nearZeroEntryIndex(
        samples: List<LiveWeightSample>,
        zeroWindowGrams: Double,
    ): Int? {
        if (samples.size < 2) return null

        // Walks backward from the newest sample while the one before it is inside the window.
        // Example with a 5 g window and weights 0, 480, 3, 1: the index moves from 3 to 2 and
        // stops at 480 g, returning 2.
        var entryIndex = samples.lastIndex
        while (entryIndex > 0 && abs(samples[entryIndex - 1].weightGrams) <= zeroWindowGrams) {
            entryIndex -= 1
        }

        // Index 0 means every sample is near zero, so no fall from a load took place.
        if (entryIndex <= 0) return null
        // The loop never tests the newest sample, so it is checked here; the scale must be at zero
        // now.
        if (abs(samples[samples.lastIndex].weightGrams) > zeroWindowGrams) return null
        if (abs(samples[entryIndex - 1].weightGrams) <= zeroWindowGrams) return null

        return entryIndex
    }

    private fun recordableStable(
        stableWeight: FirmwareStableWeight,
        observedPeakWeightGrams: Double? = null,
        observedDropRateGramsPerSecond: Double? = null,
    ): StableWeightClassification =
        StableWeightClassification(
            stableWeight = stableWeight,
            kind = StableWeightClassificationKind.RECORDABLE_STABLE,
            recentPeakWeightGrams = observedPeakWeightGrams,
            observedDropRateGramsPerSecond = observedDropRateGramsPerSecond,
        )
}
