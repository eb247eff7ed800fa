/*
 * Ends a drag: if the drop point resolves to the target id "trash", the dragged photo's id goes to
 * onDeletePhoto, and any other target leaves the photo in place.
 */
package com.cysarel.app.features.workspace.recipe

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

private class RecipeCaptureUpperAreaDragEndListener(
    private val onDeletePhoto: (String) -> Unit,
    private val bounds: MutableState<Map<String, Rect>>,
    private val draggingPhotoId: MutableState<String?>,
    private val draggingPhotoOffset: MutableState<Offset>,
    private val dragTargetId: MutableState<String?>,
) : (String, Offset) -> Unit {
    override fun invoke(p1: String, p2: Offset) {
        if (bounds.targetAt(p2) == "trash") {
            onDeletePhoto(p1)
        }
        // The state is cleared whether or not a delete happened, so the next drag starts from a
        // null id, a zero offset and no target.
        draggingPhotoId.value = null
        draggingPhotoOffset.value = Offset.Zero
        dragTargetId.value = null
    }
}
