/*
 * Pairs a non-null item identifier with a width in pixels.
 */
package com.cysarel.app.shared.ui.segmented

data class SlidingSegmentedPickerItemMetric<ID : Any>(
    val id: ID,
    val widthPx: Float
)
