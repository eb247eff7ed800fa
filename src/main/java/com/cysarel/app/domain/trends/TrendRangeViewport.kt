/*
 * Turns a trend range and a point count into the index windows a chart uses: the full domain, the
 * visible window and a padded render window. Each range's config sets how many buckets are visible
 * and how much padding is added. viewport clamps a requested start, and latestViewport pins the
 * window to the newest points.
 */
package com.cysarel.app.domain.trends

val TrendRange.viewportConfig: TrendRangeViewportConfig
    get() = when (this) {
        TrendRange.Week -> TrendRangeViewportConfig(TrendBucketUnit.Day, 7, 180, 6)
        TrendRange.Month -> TrendRangeViewportConfig(TrendBucketUnit.Day, 42, 180, 17)
        TrendRange.SixMonths -> TrendRangeViewportConfig(TrendBucketUnit.Week, 26, 104, 13)
        TrendRange.Year -> TrendRangeViewportConfig(TrendBucketUnit.Month, 12, 36, 6)
    }

fun TrendRange.viewport(pointCount: Int, visibleStartIndex: Int): TrendViewport {
    if (pointCount <= 0) return TrendViewport.empty
    val config = viewportConfig
    val full = 0..(pointCount - 1)
    val visibleCount = config.visibleBucketCount.coerceAtMost(pointCount)
    // Clamping the start to maxStart keeps a full window in bounds; for example, 30 points in Week
    // (7 visible) allow starts 0 through 23.
    val maxStart = pointCount - visibleCount
    val visible = visibleStartIndex.coerceIn(0, maxStart).let { start ->
        start..(start + visibleCount - 1).coerceAtMost(full.last)
    }
    return TrendViewport(
        fullDomain = full,
        visibleDomain = visible,
        renderDomain = chunkedTrendRenderDomain(pointCount, visible, config.renderBufferBucketCount)
    )
}

// Aligns the render window to buffer-sized chunks and pads it by the buffer on each side.
fun chunkedTrendRenderDomain(
    pointCount: Int,
    visibleDomain: IntRange,
    renderBufferPointCount: Int
): IntRange {
    if (pointCount <= 0 || visibleDomain.isEmpty()) return IntRange.EMPTY
    val full = 0..(pointCount - 1)
    // The floor of 1 keeps the chunk division below from dividing by zero.
    val bufferPoints = renderBufferPointCount.coerceAtLeast(1)
    // Snapping to chunks means the render window moves only when the visible start crosses a chunk
    // boundary. For example, with 100 points, visible 20..61 and buffer 17, the chunk starts at 17
    // and its last index is 33+41=74, so the window renders 0..91.
    val chunkStart = (visibleDomain.first / bufferPoints) * bufferPoints
    val chunkEndExclusive = chunkStart + bufferPoints
    val chunkLastIndex = (chunkEndExclusive - 1) + (visibleDomain.count() - 1)
    val start = (chunkStart - renderBufferPointCount).coerceAtLeast(full.first)
    val end = (chunkLastIndex + renderBufferPointCount).coerceAtMost(full.last)
    return start..end
}

/**
 * Places the window so that its last visible point is the newest point; histories shorter than the
 * window start at 0.
 */
fun TrendRange.latestViewport(pointCount: Int): TrendViewport {
    return viewport(
        pointCount = pointCount,
        visibleStartIndex = (pointCount - viewportConfig.visibleBucketCount).coerceAtLeast(0)
    )
}

// The accessor forms that callers use, as a function of the range and on the range.
@JvmName("viewportConfigOf")
fun getViewportConfig(range: TrendRange): TrendRangeViewportConfig = range.viewportConfig

@JvmName("viewportConfigOfRange")
fun TrendRange.getViewportConfig(): TrendRangeViewportConfig = viewportConfig
