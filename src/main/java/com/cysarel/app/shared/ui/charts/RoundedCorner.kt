/*
 * Groups a rounded corner's center with its line point and circle point.
 */
package com.cysarel.app.shared.ui.charts

import androidx.compose.ui.geometry.Offset

internal data class RoundedCorner(
    val center: Offset,
    val linePoint: Offset,
    val circlePoint: Offset,
)
