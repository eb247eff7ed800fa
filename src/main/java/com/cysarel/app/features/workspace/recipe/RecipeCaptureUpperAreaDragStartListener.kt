/*
 * Starts a drag by marking the given photo id as dragging and resetting its offset to zero. It
 * also looks up the target under the starting point right away, so a target is known before any
 * move.
 */
package com.cysarel.app.features.workspace.recipe

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

private class RecipeCaptureUpperAreaDragStartListener(
    private val draggingPhotoId: MutableState<String?>,
    private val draggingPhotoOffset: MutableState<Offset>,
    private val bounds: MutableState<Map<String, Rect>>,
    private val dragTargetId: MutableState<String?>,
) : (String, Offset) -> Unit {
    override fun invoke(p1: String, p2: Offset) {
        draggingPhotoId.value = p1
        draggingPhotoOffset.value = Offset.Zero
        dragTargetId.value = bounds.targetAt(p2)
    }
}
