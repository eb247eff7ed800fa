/*
 * Copies a new drag offset into shared state only while this listener's photo is the one being
 * dragged, so offsets reported for other photos are ignored.
 */
package com.cysarel.app.features.workspace.recipe

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import com.cysarel.app.features.workspace.WorkspacePhoto

private class RecipeCaptureUpperAreaDragOffsetListener(
    private val photo: WorkspacePhoto,
    private val draggingPhotoId: MutableState<String?>,
    private val draggingPhotoOffset: MutableState<Offset>,
) : (Offset) -> Unit {
    override fun invoke(p1: Offset) {
        if (draggingPhotoId.value == photo.id) {
            draggingPhotoOffset.value = p1
        }
    }
}
