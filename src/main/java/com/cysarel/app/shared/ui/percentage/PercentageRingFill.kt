/*
 * Describes how a ring segment is painted: one Solid color, or a Transition from one color to
 * another using a chosen interpolation.
 */
package com.cysarel.app.shared.ui.percentage

import androidx.compose.ui.graphics.Color

sealed interface PercentageRingFill {
    data class Solid(
        val color: Color,
    ) : PercentageRingFill

    data class Transition(
        val from: Color,
        val to: Color,
        val interpolation: PercentageRingInterpolation = PercentageRingInterpolation.Oklab,
    ) : PercentageRingFill
}
