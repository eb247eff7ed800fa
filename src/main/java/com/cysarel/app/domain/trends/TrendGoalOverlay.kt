/*
 * Pairs a whole-number calorie goal with a target weight in kilograms.
 */
package com.cysarel.app.domain.trends

data class TrendGoalOverlay(
    val calorieGoal: Int,
    val targetWeightKilograms: Double,
)
