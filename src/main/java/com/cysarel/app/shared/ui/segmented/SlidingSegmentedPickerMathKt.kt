@file:JvmName("SlidingSegmentedPickerMathKt")

package com.cysarel.app.shared.ui.segmented

import kotlin.math.roundToInt

/**
 * Builds per-item metrics, using fallback width for unmeasured rows.
 */
internal fun <ID : Any> slidingSegmentedPickerItemMetrics(
    itemIds: List<ID>,
    measuredItemWidths: Map<ID, Int>,
    fallbackWidthPx: Float,
): List<SlidingSegmentedPickerItemMetric<ID>> {
    // Zero or negative measured widths count as unmeasured and take fallbackWidthPx.
    return itemIds.map { id ->
        SlidingSegmentedPickerItemMetric(
            id = id,
            widthPx = measuredItemWidths[id]?.toFloat()?.takeIf { it > 0f } ?: fallbackWidthPx,
        )
    }
}

/**
 * Returns the requested id when present; otherwise falls back to the first known id.
 */
internal fun <ID : Any> slidingSegmentedPickerResolvedSelection(
    selection: ID,
    metrics: List<SlidingSegmentedPickerItemMetric<ID>>,
): ID? {
    // Null only when metrics is empty.
    return metrics.firstOrNull { it.id == selection }?.id ?: metrics.firstOrNull()?.id
}

/**
 * Returns the content-space x offset of the center of [itemId].
 */
internal fun <ID : Any> slidingSegmentedPickerItemCenterPx(
    itemId: ID,
    metrics: List<SlidingSegmentedPickerItemMetric<ID>>,
): Float {
    var start = 0f
    for (metric in metrics) {
        if (metric.id == itemId) {
            // Widths 40, 60, 80: the third item's center is 40 + 60 + 40 = 140.
            return start + (metric.widthPx / 2f)
        }
        start += metric.widthPx
    }
    // An id missing from metrics gets the first item's center, matching the first-id fallback of
    // the resolved selection.
    return metrics.firstOrNull()?.let { it.widthPx / 2f } ?: 0f
}

/**
 * Content translation needed to align the selected item's center with the container center.
 */
internal fun <ID : Any> slidingSegmentedPickerCenteredOffsetPx(
    selection: ID,
    metrics: List<SlidingSegmentedPickerItemMetric<ID>>,
    containerWidthPx: Int,
): Float {
    val activeId = slidingSegmentedPickerResolvedSelection(selection, metrics) ?: return 0f
    // Container 200 and item center 140 give an offset of 100 - 140 = -40.
    return (containerWidthPx / 2f) - slidingSegmentedPickerItemCenterPx(activeId, metrics)
}

/**
 * Chooses the item whose center is closest to the horizontal center of the control.
 */
internal fun <ID : Any> slidingSegmentedPickerNearestSelection(
    contentOffsetPx: Float,
    metrics: List<SlidingSegmentedPickerItemMetric<ID>>,
    containerWidthPx: Int,
    fallback: ID,
): ID {
    // Inverts the centering formula to find the content x now under the container center.
    val targetX = (containerWidthPx / 2f) - contentOffsetPx

    // Ties go to the earliest item, since minByOrNull keeps the first minimum; fallback is used
    // only for empty metrics.
    return metrics
        .minByOrNull {
            kotlin.math.abs(
                slidingSegmentedPickerItemCenterPx(it.id, metrics) - targetX,
            )
        }
        ?.id
        ?: fallback
}

/**
 * Scales drag overflow beyond the centered bounds by [dragResistance].
 */
internal fun <ID : Any> slidingSegmentedPickerRubberBandedOffsetPx(
    proposedOffsetPx: Float,
    metrics: List<SlidingSegmentedPickerItemMetric<ID>>,
    containerWidthPx: Int,
    dragResistance: Float,
): Float {
    val first = metrics.firstOrNull()?.id ?: return proposedOffsetPx
    val last = metrics.lastOrNull()?.id ?: return proposedOffsetPx
    val firstCentered = slidingSegmentedPickerCenteredOffsetPx(
        selection = first,
        metrics = metrics,
        containerWidthPx = containerWidthPx,
    )
    val lastCentered = slidingSegmentedPickerCenteredOffsetPx(
        selection = last,
        metrics = metrics,
        containerWidthPx = containerWidthPx,
    )
    // With positive widths firstCentered is the larger; min/max keep the bounds ordered either
    // way.
    val maxOffset = maxOf(firstCentered, lastCentered)
    val minOffset = minOf(firstCentered, lastCentered)
    // 0 pins the offset at the bound; 1 lets the overflow through unscaled.
    val resistance = dragResistance.coerceIn(0f, 1f)

    return when {
        proposedOffsetPx > maxOffset -> {
            val overflow = proposedOffsetPx - maxOffset
            // Bound 80, proposed 120, resistance 0.25 gives 80 + 40 * 0.25 = 90.
            maxOffset + (overflow * resistance)
        }
        proposedOffsetPx < minOffset -> {
            val overflow = minOffset - proposedOffsetPx
            minOffset - (overflow * resistance)
        }
        else -> proposedOffsetPx
    }
}

/**
 * Precomputes integer start offsets from current content offset and item widths.
 */
internal fun slidingSegmentedPickerItemStartOffsetsPx(
    itemWidthsPx: List<Int>,
    contentOffsetPx: Float,
): List<Int> {
    // Rounded once, then whole widths are added, so rounding never opens gaps between items: -12.6
    // with widths 30, 40 gives -13, 17.
    var start = contentOffsetPx.roundToInt()
    return itemWidthsPx.map { width ->
        val current = start
        start += width
        current
    }
}
