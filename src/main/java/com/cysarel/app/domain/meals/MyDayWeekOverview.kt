/*
 * Aggregates a list of per-day overview entries into week totals.
 */
package com.cysarel.app.domain.meals

data class MyDayWeekOverview(
    val entries: List<MyDayOverviewEntry>,
) {
    val dayCount: Int = entries.size
    /**
     * Both calorie totals are summed from each entry's summary at construction, and an empty
     * entries list gives 0.0.
     */
    val intakeCalories: Double = entries.sumOf { entry -> entry.summary.intakeCalories }
    val remainingCalories: Double = entries.sumOf { entry -> entry.summary.remainingCalories }
}
