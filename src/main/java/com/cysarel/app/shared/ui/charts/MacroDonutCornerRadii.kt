package com.cysarel.app.shared.ui.charts

/** A donut slice's rounded outer and inner corner radii. */
data class MacroDonutCornerRadii(
    val outer: Float,
    val inner: Float,
)
