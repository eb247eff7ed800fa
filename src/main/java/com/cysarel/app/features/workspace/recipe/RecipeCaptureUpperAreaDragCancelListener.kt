/*
 * Clears the shared drag state when a drag is cancelled: no photo is marked as dragging, the
 * offset returns to zero and no target remains.
 */
package com.cysarel.app.features.workspace.recipe

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

private class RecipeCaptureUpperAreaDragCancelListener(
    private val draggingPhotoId: MutableState<String?>,
    private val draggingPhotoOffset: MutableState<Offset>,
    private val dragTargetId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        draggingPhotoId.value = null
        draggingPhotoOffset.value = Offset.Zero
        dragTargetId.value = null
    }
}
