/*
 * Holds the x positions used for axis labels, grid lines and label measurement.
 */
package com.cysarel.app.shared.ui.charts

internal data class TrendHorizontalAxisLayout(
    val labels: List<TrendAxisMark>,
    val lineValues: List<Double>,
    val measurementLabelValues: List<Double>,
)
