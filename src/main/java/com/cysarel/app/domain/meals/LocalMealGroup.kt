/*
 * Groups one meal type's foods for a single day and sums their macros.
 */
package com.cysarel.app.domain.meals

import java.time.LocalDate

data class LocalMealGroup(
    val id: String,
    val type: MealType,
    val day: LocalDate,
    val foods: List<LocalFood>
) {
    /**
     * Each total is computed once at construction, and an empty food list gives 0.0.
     */
    val totalCalories = foods.sumOf { it.calories }
    val totalProtein = foods.sumOf { it.protein }
    val totalCarbs = foods.sumOf { it.carbs }
    val totalFat = foods.sumOf { it.fat }
}
