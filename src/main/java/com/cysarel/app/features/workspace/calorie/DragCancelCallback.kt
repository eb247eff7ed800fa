/*
 * Resets all three shared drag state holders to idle: no dragged photo id, a zero offset and no
 * drop target.
 */
package com.cysarel.app.features.workspace.calorie

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class DragCancelCallback(
    private val draggingPhotoId: MutableState<String?>,
    private val draggingPhotoOffset: MutableState<Offset>,
    private val dragTargetId: MutableState<String?>
) : () -> Unit {
    /**
     * This is the same reset that DropCallback performs, but without reporting anything to the
     * actions.
     */
    override fun invoke() {
        draggingPhotoId.value = null
        draggingPhotoOffset.value = Offset.Zero
        dragTargetId.value = null
    }
}
