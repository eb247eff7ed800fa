/*
 * Maps a scroll domain to the visible point range, updates the render range, then reports the
 * visible range after a short delay.
 */
package com.cysarel.app.shared.ui.charts

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.cysarel.app.domain.trends.chunkedTrendRenderDomain
import com.cysarel.app.domain.trends.visibleStartIndexFromScroll
import kotlinx.coroutines.delay

suspend fun updateTrendChartRenderDomain(
    domain: Pair<Float, Float>,
    points: List<TrendChartPoint>,
    visiblePointCount: Int,
    renderBufferPointCount: Int,
    onVisibleDomainChanged: State<(IntRange) -> Unit>,
    renderDomain: MutableState<IntRange>,
) {
    val start = visibleStartIndexFromScroll(
        domain.first,
        domain.second,
        points.size,
        visiblePointCount,
    )
    val visibleDomain = trendVisibleDomain(
        start,
        points.size,
        visiblePointCount,
    )
    val nextDomain = chunkedTrendRenderDomain(
        points.size,
        visibleDomain,
        renderBufferPointCount,
    )
    // The state is written only when the chunked range changes.
    if (nextDomain != renderDomain.value) renderDomain.value = nextDomain
    // Debounce before reporting the visible domain.
    delay(20L)
    // delay is cancellable, so if this coroutine is cancelled during it, the report is skipped
    // even though the render domain was already updated.
    onVisibleDomainChanged.value(visibleDomain)
}
