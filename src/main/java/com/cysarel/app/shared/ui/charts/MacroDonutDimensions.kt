/*
 * Holds the radii, gap and corner radius for sizing donut slices.
 */
package com.cysarel.app.shared.ui.charts

internal data class MacroDonutDimensions(
    val innerRadius: Float,
    val baseOuterRadius: Float,
    val selectedOuterRadius: Float,
    val gap: Float,
    val cornerRadius: Float,
)
