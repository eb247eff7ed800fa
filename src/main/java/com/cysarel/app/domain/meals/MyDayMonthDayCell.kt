/*
 * Pairs one date with its nutrition summary and today flag.
 */
package com.cysarel.app.domain.meals

import java.time.LocalDate

data class MyDayMonthDayCell(
    val day: LocalDate,
    val summary: DailyNutritionSummary,
    val isToday: Boolean,
)
