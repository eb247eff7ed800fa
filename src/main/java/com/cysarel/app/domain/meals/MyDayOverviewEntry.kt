/*
 * Pairs one calendar day with its nutrition summary and a flag for whether it has meals.
 */
package com.cysarel.app.domain.meals

import java.time.LocalDate

data class MyDayOverviewEntry(
    val day: LocalDate,
    val summary: DailyNutritionSummary,
    val hasMeals: Boolean,
)
