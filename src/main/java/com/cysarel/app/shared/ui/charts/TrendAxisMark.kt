/*
 * Pairs a horizontal-axis position with the label text shown there.
 */
package com.cysarel.app.shared.ui.charts

internal data class TrendAxisMark(
    val value: Double,
    val label: String,
)
