/*
 * Handles a failed timeline flow by rethrowing cancellation, and otherwise clearing the shown
 * timeline and storing a message; its signature matches the action taken by Flow.catch.
 */
package com.cysarel.app.features.myday

import androidx.compose.runtime.MutableState

import com.cysarel.app.domain.meals.MyDayTimeline

import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.FlowCollector

// Cancellation is rethrown; any other failure clears the timeline and records the error message.
internal class TimelineLoadErrorHandler(
    private val timelineState: MutableState<MyDayTimeline?>,
    private val timelineLoadErrorState: MutableState<String?>
) : suspend (FlowCollector<MyDayTimeline>, Throwable) -> Unit {
    /**
     * Nothing is emitted to collector, so no replacement timeline flows on. A null error.message
     * falls back to the fixed text.
     */
    override suspend fun invoke(collector: FlowCollector<MyDayTimeline>, error: Throwable) {
        if (error is CancellationException) throw error
        timelineState.value = null
        timelineLoadErrorState.value = error.message ?: "My Day could not be loaded"
    }
}
