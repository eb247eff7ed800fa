/*
 * Handles a flow failure by resetting the initial timeline window to an empty list; the collector
 * argument is ignored.
 */
package com.cysarel.app.features.myday

import androidx.compose.runtime.MutableState
import com.cysarel.app.domain.meals.MyDayTimeline
import java.time.LocalDate
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.FlowCollector

internal class MyDayTimelineErrorHandler(
    private val initialTimelineWindow: MutableState<List<MyDayTimeline>>,
) {
    suspend operator fun invoke(
        collector: FlowCollector<Map<LocalDate, MyDayTimeline>>,
        e: Throwable
    ) {
        // Cancellation is rethrown so it still propagates instead of being handled as a load
        // failure.
        if (e is CancellationException) throw e
        initialTimelineWindow.value = emptyList()
    }
}
