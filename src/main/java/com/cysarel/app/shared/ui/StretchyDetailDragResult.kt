/*
 * Pairs the next stretch offset in pixels with the vertical drag consumed.
 */
package com.cysarel.app.shared.ui

data class StretchyDetailDragResult(
    val nextStretchPx: Float,
    val consumedY: Float,
)
