/*
 * Holds one chart slice: its id, label, gram amount and color.
 */
package com.cysarel.app.shared.ui.charts

import androidx.compose.ui.graphics.Color

data class MacroChartSlice(
    val id: String,
    val label: String,
    val grams: Double,
    val color: Color,
)
