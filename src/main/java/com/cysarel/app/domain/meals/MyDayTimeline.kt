/*
 * Holds the meal groups and nutrition summary for one selected day.
 */
package com.cysarel.app.domain.meals

import java.time.LocalDate

data class MyDayTimeline(
    val selectedDay: LocalDate,
    val groups: List<LocalMealGroup>,
    val dailySummary: DailyNutritionSummary,
) {
    val mealGroupCount: Int = groups.size
    /**
     * Both counts are computed once from groups at construction; an empty groups list gives zero
     * for each.
     */
    val foodItemCount: Int = groups.sumOf { group -> group.foods.size }
}
