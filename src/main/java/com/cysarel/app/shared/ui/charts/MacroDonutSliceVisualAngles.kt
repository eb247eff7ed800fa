package com.cysarel.app.shared.ui.charts

/**
 * A slice's logical center angle together with the start and end angles of its
 * outer and inner arcs.
 */
data class MacroDonutSliceVisualAngles(
    val logicalCenterAngle: Float,
    val outerStartAngle: Float,
    val outerEndAngle: Float,
    val innerStartAngle: Float,
    val innerEndAngle: Float,
) {
    /**
     * Negative if end precedes start; 30 to 100 gives 70.
     */
    val outerSweepAngle: Float
        get() = outerEndAngle - outerStartAngle
    /**
     * Derived, so equals ignores it.
     */
    val innerSweepAngle: Float
        get() = innerEndAngle - innerStartAngle
}
