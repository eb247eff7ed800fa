package com.cysarel.app.features.workspace.calorie

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import androidx.compose.ui.geometry.Rect

import com.cysarel.app.features.workspace.WorkspacePhoto

/**
 * Forwards each measured rect to updateBounds, keyed by this photo's id. Stable, so the card's
 * position callback, remembered in the thumbnail, takes each new instance: when a stored photo
 * takes its placeholder's cell, its bounds are recorded under its own id.
 */
@Stable
internal class PhotoBoundsCallback(
    private val photo: WorkspacePhoto,
    private val bounds: MutableState<Map<String, Rect>>
) : (Rect) -> Unit {
    override fun invoke(rect: Rect) = updateBounds(bounds, photo.id, rect)
}
