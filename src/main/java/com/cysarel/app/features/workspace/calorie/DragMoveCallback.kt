/*
 * Stores the latest drag translation in shared state, but only while this instance's photo is the
 * one marked as dragging.
 */
package com.cysarel.app.features.workspace.calorie

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

import com.cysarel.app.features.workspace.WorkspacePhoto

internal class DragMoveCallback(
    private val photo: WorkspacePhoto,
    private val draggingPhotoId: MutableState<String?>,
    private val draggingPhotoOffset: MutableState<Offset>
) : (Offset) -> Unit {
    override fun invoke(translation: Offset) {
        // If another photo, or none, is marked as dragging, the call is ignored, so this card's
        // moves never shift a different card's offset.
        if (draggingPhotoId.value == photo.id) {
            draggingPhotoOffset.value = translation
        }
    }
}
