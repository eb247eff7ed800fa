/*
 * Pairs a timeline mode with the day a scroll should target.
 */
package com.cysarel.app.features.myday

import java.time.LocalDate

data class MyDayScrollRequest(
    val mode: MyDayTimelineMode,
    val day: LocalDate,
)
