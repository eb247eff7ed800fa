/*
 * Two helpers for a cached timeline: one replays the last stored timeline to a flow collector, and
 * the other stores a fresh timeline and returns it unchanged.
 */
package com.cysarel.app.data.local

import com.cysarel.app.domain.meals.MyDayTimeline
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

private suspend fun FlowCollector<MyDayTimeline>.emitCachedTimeline(
    cache: MutableStateFlow<MyDayTimeline?>,
) {
    // While the cache is still null, nothing is emitted.
    cache.value?.let { emit(it) }
}

private fun cacheTimeline(
    cache: MutableStateFlow<MyDayTimeline?>,
    timeline: MyDayTimeline,
): MyDayTimeline {
    cache.value = timeline
    return timeline
}
