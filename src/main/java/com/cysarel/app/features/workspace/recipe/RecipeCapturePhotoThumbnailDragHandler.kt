/*
 * Turns a long-press drag on one photo thumbnail into shared drag state and outward callbacks. It
 * keeps two running values: pointerPosition, the finger's position in the coordinate space of
 * cardBounds, and dragOffset, the total movement since the drag began. Every event updates them
 * and then reports outward, starting with the start callback, followed by moves, and ending with
 * finish or cancel.
 */
package com.cysarel.app.features.workspace.recipe

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.cysarel.app.features.workspace.WorkspacePhoto

/**
 * The MutableState fields come from the caller, so whatever else reads them sees each value this
 * handler writes.
 */
private class RecipeCapturePhotoThumbnailDragHandler(
    private val onDragOffsetChanged: (Offset) -> Unit,
    private val onDragStarted: (String, Offset) -> Unit,
    private val photo: WorkspacePhoto,
    private val cardBounds: MutableState<Rect?>,
    private val pointerPosition: MutableState<Offset>,
    private val dragOffset: MutableState<Offset>,
    private val onDragFinished: (String, Offset) -> Unit,
    private val onDragCancelled: () -> Unit,
    private val onDragMoved: (Offset) -> Unit,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // onDragStart's offset is local to the thumbnail, so adding cardBounds.topLeft shifts it;
        // for example, (10,5)+(100,200) gives (110,205), and unknown bounds fall back to zero.
        // onDragEnd reports the finish before zeroing the offset, while onDragCancel zeroes it
        // first. consume() keeps each move from also reaching other gesture handlers.
        detectDragGesturesAfterLongPress(
            onDragStart = { offset ->
                pointerPosition.value =
                    (cardBounds.value?.topLeft ?: Offset.Zero) + offset
                dragOffset.value = Offset.Zero
                onDragOffsetChanged(dragOffset.value)
                onDragStarted(photo.id, pointerPosition.value)
            },
            onDragEnd = {
                onDragFinished(photo.id, pointerPosition.value)
                dragOffset.value = Offset.Zero
                onDragOffsetChanged(dragOffset.value)
            },
            onDragCancel = {
                dragOffset.value = Offset.Zero
                onDragOffsetChanged(dragOffset.value)
                onDragCancelled()
            },
            onDrag = { change, dragAmount ->
                change.consume()
                pointerPosition.value =
                    pointerPosition.value + dragAmount
                dragOffset.value = dragOffset.value + dragAmount
                onDragOffsetChanged(dragOffset.value)
                onDragMoved(pointerPosition.value)
            },
        )
    }
}
