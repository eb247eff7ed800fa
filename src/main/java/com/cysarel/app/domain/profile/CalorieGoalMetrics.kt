/*
 * Carries the resolved age, basal rate, maintenance energy and rounded daily goal.
 */
package com.cysarel.app.domain.profile

data class CalorieGoalMetrics(
    val resolvedAge: Int,
    val bmr: Double,
    val tdee: Double,
    val dailyCalorieGoal: Int,
)
