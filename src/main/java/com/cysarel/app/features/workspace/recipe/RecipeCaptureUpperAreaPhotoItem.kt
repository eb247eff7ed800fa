/*
 * Renders one photo of a lazy grid and connects its thumbnail's gestures to drag and delete state
 * shared by all items. Each item writes its measured rectangle into the shared bounds map, which
 * drag moves and drops hit-test against. A drag marks the photo as dragged with zero offset, adds
 * pointer deltas to that offset, and sets the drop target to another thumbnail under the moved
 * centre. Deleting or cancelling clears the drag state, and a confirmed delete also drops the
 * photo's bounds.
 */
package com.cysarel.app.features.workspace.recipe

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerInputChange
import com.cysarel.app.features.workspace.WorkspaceImageLoader
import com.cysarel.app.features.workspace.WorkspacePhoto

internal class RecipeCaptureUpperAreaPhotoItem(
    private val items: List<WorkspacePhoto>,
    private val workspaceImageLoader: WorkspaceImageLoader,
    private val onDeletePhoto: (String) -> Unit,
    private val draggingPhotoId: MutableState<String?>,
    private val bounds: MutableState<Map<String, Rect>>,
    private val draggingPhotoOffset: MutableState<Offset>,
    private val dragTargetId: MutableState<String?>,
) {

    @Composable
    fun invoke(
        it: LazyGridItemScope,
        index: Int,
    ) {
        val photo = items[index]
        // Records where this thumbnail sits so drags can be hit-tested against it.
        val onPositioned: (Rect) -> Unit = remember(photo) {
            { rect -> bounds.value = bounds.value + (photo.id to rect) }
        }
        // Keyed on the photo so the callback captures this item's id, and the offset restarts from
        // zero for each new drag.
        val onDragStart: (Offset) -> Unit = remember(photo) {
            { _ ->
                draggingPhotoId.value = photo.id
                draggingPhotoOffset.value = Offset.Zero
            }
        }
        // Moves the dragged photo and picks the thumbnail under its centre as the drop target.
        val onDragMove: (PointerInputChange, Offset) -> Unit = remember {
            { change, dragAmount ->
                change.consume()
                val offset = draggingPhotoOffset.value + dragAmount
                draggingPhotoOffset.value = offset
                val draggedId = draggingPhotoId.value
                // Example: dragged bounds (0,0,100,100) with offset (150,0) become
                // (150,0,250,100), whose centre is (200,50). With no dragged id or no stored
                // bounds the target becomes null.
                val center = draggedId?.let { id -> bounds.value[id] }?.translate(offset)?.center
                dragTargetId.value = center?.let { point ->
                    bounds.value.entries.firstOrNull { entry ->
                        entry.key != draggedId && entry.value.contains(point)
                    }?.key
                }
            }
        }
        // The first stored rectangle that contains the drop position becomes the target, without
        // excluding the dragged photo; if none matches, the target is null.
        val onDrop: (Offset) -> Unit = remember {
            { position ->
                dragTargetId.value = bounds.value.entries.firstOrNull { entry ->
                    entry.value.contains(position)
                }?.key
            }
        }
        val onDelete: (String, Boolean) -> Unit = remember(onDeletePhoto) {
            { photoId, confirmed ->
                if (confirmed) {
                    onDeletePhoto(photoId)
                    // Removing the rectangle keeps later hit tests from matching a deleted photo.
                    bounds.value = bounds.value - photoId
                }
                // The drag state is reset whether or not the delete was confirmed.
                draggingPhotoId.value = null
                draggingPhotoOffset.value = Offset.Zero
                dragTargetId.value = null
            }
        }
        val onCancel: () -> Unit = remember {
            {
                draggingPhotoId.value = null
                draggingPhotoOffset.value = Offset.Zero
                dragTargetId.value = null
            }
        }
        RecipeCapturePhotoThumbnail(
            photo = photo,
            imageLoader = workspaceImageLoader,
            isDragging = draggingPhotoId.value == photo.id,
            onPositioned = onPositioned,
            onDragStart = onDragStart,
            onDragMove = onDragMove,
            onDrop = onDrop,
            onDelete = onDelete,
            onCancel = onCancel,
        )
    }
}
