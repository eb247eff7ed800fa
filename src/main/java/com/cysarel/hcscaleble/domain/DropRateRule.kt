/*
 * Returns a drop rate in grams per second for a peak weight. At or below the minimum peak the rate
 * is flat. Up to the base upper bound it ramps in a straight line. Above that bound it rises per
 * kilogram, then is optionally capped.
 */
package com.cysarel.hcscaleble.domain

data class DropRateRule(
    val rateAtMinimumPeakGramsPerSecond: Double = 20.0,
    val rateAtBaseUpperBoundGramsPerSecond: Double = 50.0,
    val baseUpperBoundGrams: Double = 3000.0,
    val increasePerKilogramAboveBase: Double = 5.0,
    val maxRateGramsPerSecond: Double? = 120.0
) {
    fun minimumRateForPeak(
        peakWeightGrams: Double,
        minimumPeakWeightGrams: Double
    ): Double {
        // The second check avoids dividing by zero or a negative span when the base upper bound
        // does not lie above the minimum peak.
        if (peakWeightGrams <= minimumPeakWeightGrams ||
            baseUpperBoundGrams <= minimumPeakWeightGrams
        ) {
            return rateAtMinimumPeakGramsPerSecond
        }

        if (peakWeightGrams <= baseUpperBoundGrams) {
            // With the defaults and a minimum peak of 1000 g, a 2000 g peak gives progress 0.5, so
            // the rate is 20 + 0.5 × 30 = 35.
            val peakProgress =
                (peakWeightGrams - minimumPeakWeightGrams) /
                    (baseUpperBoundGrams - minimumPeakWeightGrams)
            return rateAtMinimumPeakGramsPerSecond +
                peakProgress *
                    (rateAtBaseUpperBoundGramsPerSecond - rateAtMinimumPeakGramsPerSecond)
        }

        // With the defaults, a 5000 g peak is 2 kg above base, so the rate is 50 + 2 × 5 = 60.
        val rate =
            rateAtBaseUpperBoundGramsPerSecond +
                ((peakWeightGrams - baseUpperBoundGrams) / 1000.0) *
                increasePerKilogramAboveBase
        // A null maximum leaves the rate uncapped.
        return maxRateGramsPerSecond?.let { minOf(rate, it) } ?: rate
    }
}
