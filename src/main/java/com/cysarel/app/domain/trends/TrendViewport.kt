/*
 * Bundles a chart's three index windows; the empty instance, with every range empty, stands for
 * having no points.
 */
package com.cysarel.app.domain.trends

data class TrendViewport(
    val fullDomain: IntRange,
    val visibleDomain: IntRange,
    val renderDomain: IntRange
) {
    companion object {
        val empty = TrendViewport(
            fullDomain = IntRange.EMPTY,
            visibleDomain = IntRange.EMPTY,
            renderDomain = IntRange.EMPTY
        )
    }
}
