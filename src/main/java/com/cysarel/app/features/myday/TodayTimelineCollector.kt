/*
 * Receives timeline emissions, clearing any load error and storing each timeline; it also keeps a
 * timeline as today's when its selected day matches the date fixed at construction.
 */
package com.cysarel.app.features.myday

import androidx.compose.runtime.MutableState

import com.cysarel.app.domain.meals.MyDayTimeline

import java.time.LocalDate

import kotlinx.coroutines.flow.FlowCollector

internal class TodayTimelineCollector(
    private val today: LocalDate,
    private val timelineLoadErrorState: MutableState<String?>,
    private val todayTimelineState: MutableState<MyDayTimeline?>,
    private val timelineState: MutableState<MyDayTimeline?>
) : FlowCollector<MyDayTimeline> {
    override suspend fun emit(value: MyDayTimeline) {
        timelineLoadErrorState.value = null
        // today never changes after construction, so a timeline for any other day updates only
        // timelineState.
        if (value.selectedDay == today) {
            todayTimelineState.value = value
        }
        timelineState.value = value
    }
}
