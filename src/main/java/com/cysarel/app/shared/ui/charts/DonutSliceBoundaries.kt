/*
 * Groups the outer and inner start and end points of a donut slice with one interior point.
 */
package com.cysarel.app.shared.ui.charts

import androidx.compose.ui.geometry.Offset

private data class DonutSliceBoundaries(
    val outerStart: Offset,
    val outerEnd: Offset,
    val innerStart: Offset,
    val innerEnd: Offset,
    val interior: Offset,
)
