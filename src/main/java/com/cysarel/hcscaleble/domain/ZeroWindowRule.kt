/*
 * Computes a zero window in grams that stays at the base value up to an upper bound of peak
 * weight, grows linearly per kilogram beyond it, and is optionally capped.
 */
package com.cysarel.hcscaleble.domain

data class ZeroWindowRule(
    val baseWindowGrams: Double = 3.0,
    val baseUpperBoundGrams: Double = 3_000.0,
    val increasePerKilogramAboveBase: Double = 0.5,
    val maxWindowGrams: Double? = 8.0,
) {
    fun windowForPeak(peakWeightGrams: Double): Double {
        if (peakWeightGrams <= baseUpperBoundGrams) {
            return baseWindowGrams
        }

        val extraKilograms = (peakWeightGrams - baseUpperBoundGrams) / 1_000.0
        val scaledWindow = baseWindowGrams + (extraKilograms * increasePerKilogramAboveBase)
        // With the defaults, a 5,000 g peak gives 3 + 2 × 0.5 = 4 g; the 8 g cap applies from
        // 13,000 g upward, and a null cap lets the window grow without limit.
        return maxWindowGrams?.let { minOf(scaledWindow, it) } ?: scaledWindow
    }
}
