/*
 * Marks the given id as dragging, restarts its offset at zero and picks an initial drop target
 * from the recorded card bounds.
 */
package com.cysarel.app.features.workspace.calorie

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

internal class DragStartCallback(
    private val draggingPhotoId: MutableState<String?>,
    private val draggingPhotoOffset: MutableState<Offset>,
    private val bounds: MutableState<Map<String, Rect>>,
    private val dragTargetId: MutableState<String?>
) : (String, Offset) -> Unit {
    override fun invoke(id: String, offset: Offset) {
        draggingPhotoId.value = id
        draggingPhotoOffset.value = Offset.Zero
        // The target is computed at once from the start offset, so a target can be set before any
        // move arrives.
        dragTargetId.value = targetAt(bounds, offset, id)
    }
}
