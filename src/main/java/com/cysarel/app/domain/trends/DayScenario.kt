/*
 * Holds one day's true intake, logged calories and meals, and exercise calories.
 */
package com.cysarel.app.domain.trends

import java.time.LocalDate

internal data class DayScenario(
    val dayIndex: Int,
    val day: LocalDate,
    val isWeekend: Boolean,
    val trueIntakeCalories: Int,
    val loggedCalories: Int,
    val loggedMealCount: Int,
    val exerciseCalories: Int,
) {
    /**
     * Built from true intake, not logged calories; e.g. 2200 intake minus 300 exercise gives 1900.
     */
    val trueNetCalories: Int
        get() = trueIntakeCalories - exerciseCalories
}
