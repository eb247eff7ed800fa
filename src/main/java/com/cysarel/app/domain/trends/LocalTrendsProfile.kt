/*
 * Holds a calorie goal, current and target weights in kilograms, and a goal string.
 */
package com.cysarel.app.domain.trends

data class LocalTrendsProfile(
    val calorieGoal: Int,
    val currentWeightKilograms: Double,
    val targetWeightKilograms: Double,
    val goal: String = "",
)
