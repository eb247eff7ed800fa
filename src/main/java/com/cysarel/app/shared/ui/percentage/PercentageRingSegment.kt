/*
 * Pairs a closed Float range with the fill that paints that stretch of the ring; the companion
 * factories build either kind of segment without the caller constructing the fill type.
 */
package com.cysarel.app.shared.ui.percentage

import androidx.compose.ui.graphics.Color
import kotlin.ranges.ClosedFloatingPointRange

data class PercentageRingSegment(
    val range: ClosedFloatingPointRange<Float>,
    val fill: PercentageRingFill,
) {
    companion object {
        fun solid(
            range: ClosedFloatingPointRange<Float>,
            color: Color,
        ): PercentageRingSegment =
            PercentageRingSegment(range = range, fill = PercentageRingFill.Solid(color))

        /**
         * Defaults to Oklab, the same default as Transition, so leaving it out in either place
         * gives the same blend.
         */
        fun transition(
            range: ClosedFloatingPointRange<Float>,
            from: Color,
            to: Color,
            interpolation: PercentageRingInterpolation = PercentageRingInterpolation.Oklab,
        ): PercentageRingSegment =
            PercentageRingSegment(
                range = range,
                fill = PercentageRingFill.Transition(from = from, to = to, interpolation = interpolation),
            )
    }
}
