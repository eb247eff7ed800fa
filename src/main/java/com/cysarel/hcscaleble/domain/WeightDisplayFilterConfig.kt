/*
 * Timing and gram thresholds for the display filter's throttling, locking and unlocking.
 */
package com.cysarel.hcscaleble.domain

data class WeightDisplayFilterConfig(
    val refreshIntervalMillis: Long = 300L,
    val stabilizationTimeMillis: Long = 900L,
    val stabilityToleranceGrams: Double = 2.0,
    val unlockThresholdGrams: Double = 5.0,
)
