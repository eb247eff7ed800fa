package com.cysarel.app.shared.ui.charts

/** Sweep angles for a donut slice's rounded outer and inner arcs. */
data class MacroDonutRoundedArcSweeps(
    val outerSweepAngle: Float,
    val innerSweepAngle: Float,
)
