/*
 * Holds trend chart colors, split between separate and combined calorie and weight views.
 */
package com.cysarel.app.features.trends

import androidx.compose.ui.graphics.Color

internal data class TrendsChartPalette(
    val separateCalorie: Color,
    val separateWeight: Color,
    val combinedCalorie: Color,
    val combinedWeightSeries: Color,
    val combinedWeightText: Color,
)
