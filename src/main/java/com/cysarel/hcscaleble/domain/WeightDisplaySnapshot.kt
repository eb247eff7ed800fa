/*
 * Bundles the weight to show, whether it is locked, the locked weight and a stable reference
 * weight, all in grams.
 */
package com.cysarel.hcscaleble.domain

data class WeightDisplaySnapshot(
    val displayWeightGrams: Double,
    val isLocked: Boolean,
    val lockedWeightGrams: Double,
    val referenceStableWeightGrams: Double,
)
