package com.cysarel.app.shared.ui

/**
 * Two pixel amounts returned together: the stretch and the consumed drag.
 */
internal data class StretchyDetailDragResult(
    val stretchPx: Float,
    val consumedPx: Float,
)
