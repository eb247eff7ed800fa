/*
 * Receives each map of timelines keyed by day and copies it into two Compose states: today's
 * entry, when the map has one, and a bootstrap window built from all of the map's values.
 */
package com.cysarel.app.features.myday

import androidx.compose.runtime.MutableState
import com.cysarel.app.domain.meals.MyDayTimeline
import java.time.LocalDate
import kotlinx.coroutines.flow.FlowCollector

internal class MyDayTimelineCollector(
    private val today: LocalDate,
    private val todayTimeline: MutableState<MyDayTimeline?>,
    private val initialTimelineWindow: MutableState<List<MyDayTimeline>>,
) : FlowCollector<Map<LocalDate, MyDayTimeline>> {
    override suspend fun emit(value: Map<LocalDate, MyDayTimeline>) {
        value[today]?.let {
            todayTimeline.value = it
        }
        // The window is rebuilt on every emission, even when today is missing from the map.
        initialTimelineWindow.value = myDayBootstrapTimelines(value.values)
    }
}
