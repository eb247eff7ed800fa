/*
 * Summarizes one day's intake and macros against a calorie goal and derives the remaining calories
 * when it is constructed.
 */
package com.cysarel.app.domain.meals

data class DailyNutritionSummary(
    val intakeCalories: Double,
    val protein: Double,
    val carbs: Double,
    val fat: Double,
    val calorieGoal: Int,
    val usesFallbackGoal: Boolean,
) {
    /**
     * Computed once from the constructor values and left out of equals and hashCode; it is
     * negative when intake exceeds the goal, e.g. a goal of 2000 and an intake of 2250.5 give
     * -250.5.
     */
    val remainingCalories: Double = calorieGoal - intakeCalories

    /**
     * Replaces the generated string and leaves out remainingCalories.
     */
    override fun toString(): String =
        "DailyNutritionSummary(intakeCalories=$intakeCalories, protein=$protein, carbs=$carbs" + "" +
            "$fat, calorieGoal=$calorieGoal, usesFallbackGoal=$usesFallbackGoal)"
}
