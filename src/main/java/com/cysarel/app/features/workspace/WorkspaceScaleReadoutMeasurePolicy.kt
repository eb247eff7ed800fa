/*
 * Measures each child once with loose constraints and shifts it down so all first baselines meet.
 * It then places the children left to right as a group centred in the layout. Under a bounded
 * height, the Surface's fixed height sets the layout height.
 */
package com.cysarel.app.features.workspace

import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

// Lays children out in a row aligned on their first baselines, centred in the available space.
internal object WorkspaceScaleReadoutMeasurePolicy : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        val loose = constraints.copy(minWidth = 0, minHeight = 0)
        val placeables = measurables.map { it.measure(loose) }
        // This needs at least one child for maxOf. For example, baselines of 30 and 12 give
        // offsets of 0 and 18; with heights of 40 and 16, the row height is max(40, 34) = 40.
        val baseline = placeables.maxOf { it[FirstBaseline] }
        val offsets = placeables.map { baseline - it[FirstBaseline] }
        val height =
            placeables
                .zip(offsets)
                .maxOf { (placeable, offset) -> offset + placeable.height }
        val width = placeables.sumOf { it.width }
        val layoutWidth = width.coerceIn(constraints.minWidth, constraints.maxWidth)
        val layoutHeight =
            if (constraints.hasBoundedHeight) constraints.maxHeight else height.coerceAtLeast(constraints.minHeight)

        return layout(
            layoutWidth,
            layoutHeight,
        ) {
            val top = (layoutHeight - height) / 2
            // If the children are wider than the maximum width, x starts negative and the row
            // overflows equally on both sides.
            var x = (layoutWidth - width) / 2
            placeables.zip(offsets).forEach { (placeable, offset) ->
                placeable.placeRelative(x = x, y = top + offset)
                x += placeable.width
            }
        }
    }
}
