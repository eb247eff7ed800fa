/*
 * Places one chart slice on the donut by start and sweep angle.
 */
package com.cysarel.app.shared.ui.charts

data class MacroDonutSliceRange(
    val slice: MacroChartSlice,
    val startAngle: Float,
    val sweepAngle: Float,
) {
    /**
     * Computed on each read, so it always matches start plus sweep.
     */
    val endAngle: Float
        get() = startAngle + sweepAngle
}
