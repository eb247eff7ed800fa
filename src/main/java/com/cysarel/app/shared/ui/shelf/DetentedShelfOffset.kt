package com.cysarel.app.shared.ui.shelf

/**
 * A tile's position inside the shelf track, in pixels from the track's top-left corner.
 */
data class DetentedShelfOffset(
    val x: Float,
    val y: Float,
)
