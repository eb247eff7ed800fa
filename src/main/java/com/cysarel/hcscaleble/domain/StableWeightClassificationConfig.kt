/*
 * Sets how far back live samples count, the minimum peak, and zero and drop rules.
 */
package com.cysarel.hcscaleble.domain

data class StableWeightClassificationConfig(
    val lookbackWindowMillis: Long = 3_000L,
    val minimumPeakWeightGrams: Double = 100.0,
    val zeroWindowRule: ZeroWindowRule = ZeroWindowRule(),
    val dropRateRule: DropRateRule = DropRateRule(),
)
