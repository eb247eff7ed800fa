package com.cysarel.app.shared.ui.charts

/**
 * Angular bounds of a macro donut slice.
 *
 * `endAngle` is stored as an absolute angle instead of a sweep.
 */
data class MacroDonutAngularBounds(
    val startAngle: Float,
    val endAngle: Float,
)
