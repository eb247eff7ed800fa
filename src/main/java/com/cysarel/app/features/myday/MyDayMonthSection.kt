/*
 * Pairs a calendar month with the day cells shown for it.
 */
package com.cysarel.app.features.myday

import com.cysarel.app.domain.meals.MyDayMonthDayCell
import java.time.YearMonth

data class MyDayMonthSection(
    val month: YearMonth,
    val cells: List<MyDayMonthDayCell>
)
