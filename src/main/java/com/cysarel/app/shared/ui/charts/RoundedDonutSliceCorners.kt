/*
 * Groups one donut slice's four rounded corners, at both ends of each arc.
 */
package com.cysarel.app.shared.ui.charts

internal data class RoundedDonutSliceCorners(
    val outerStart: RoundedCorner,
    val outerEnd: RoundedCorner,
    val innerStart: RoundedCorner,
    val innerEnd: RoundedCorner,
)
