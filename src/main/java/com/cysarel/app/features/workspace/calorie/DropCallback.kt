/*
 * Completes a drag by passing the dragged id and the target found at the drop offset to onDrop,
 * then resetting the shared drag state.
 */
package com.cysarel.app.features.workspace.calorie

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

internal class DropCallback(
    private val actions: WorkspaceCalorieContentActions,
    private val bounds: MutableState<Map<String, Rect>>,
    private val draggingPhotoId: MutableState<String?>,
    private val draggingPhotoOffset: MutableState<Offset>,
    private val dragTargetId: MutableState<String?>
) : (String, Offset) -> Unit {
    override fun invoke(id: String, offset: Offset) {
        // The target is recomputed from the final offset rather than read from dragTargetId.
        actions.onDrop(id, targetAt(bounds, offset, id))
        // The state is cleared only after onDrop returns; if onDrop throws, the drag state stays
        // set.
        draggingPhotoId.value = null
        draggingPhotoOffset.value = Offset.Zero
        dragTargetId.value = null
    }
}
