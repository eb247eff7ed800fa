/*
 * Pairs a goal label with a target weight in kilograms.
 */
package com.cysarel.app.domain.profile

data class TargetWeightRecommendation(
    val goal: String,
    val targetWeightKilograms: Double,
)
