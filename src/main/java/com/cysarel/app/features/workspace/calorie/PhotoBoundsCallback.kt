package com.cysarel.app.features.workspace.calorie

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect

import com.cysarel.app.features.workspace.WorkspacePhoto

/**
 * Forwards each measured rect to updateBounds, keyed by this photo's id.
 */
internal class PhotoBoundsCallback(
    private val photo: WorkspacePhoto,
    private val bounds: MutableState<Map<String, Rect>>
) : (Rect) -> Unit {
    override fun invoke(rect: Rect) = updateBounds(bounds, photo.id, rect)
}
