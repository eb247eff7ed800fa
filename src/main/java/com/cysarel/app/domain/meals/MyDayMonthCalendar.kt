/*
 * Holds a month's day cells; dayCount and intakeCalories are computed once at construction.
 */
package com.cysarel.app.domain.meals

import java.time.YearMonth

data class MyDayMonthCalendar(
    val visibleMonth: YearMonth,
    val cells: List<MyDayMonthDayCell>,
    val goalBaseline: Int,
) {
    val dayCount: Int = cells.size
    val intakeCalories: Double = cells.sumOf { it.summary.intakeCalories }
}
