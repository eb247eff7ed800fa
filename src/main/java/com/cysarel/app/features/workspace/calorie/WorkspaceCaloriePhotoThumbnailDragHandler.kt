/*
 * Turns a long-press drag on one photo card into position updates for the calorie grid's reorder
 * logic. It tracks two values. The first is the pointer position in the card's outer coordinate
 * space, passed with the photo id to the start, move and finish callbacks. The second is the
 * accumulated drag offset, reported through onDragOffsetChanged and reset to zero when a drag ends
 * or is cancelled.
 */
package com.cysarel.app.features.workspace.calorie

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.cysarel.app.features.workspace.WorkspacePhoto

/**
 * The caller owns all three MutableState fields. This handler writes pointerPosition and
 * dragOffset on every gesture event and reads cardBounds only when a drag starts.
 */
internal class WorkspaceCaloriePhotoThumbnailDragHandler(
    private val onDragOffsetChanged: (Offset) -> Unit,
    private val onDragStarted: (String, Offset) -> Unit,
    private val photo: WorkspacePhoto,
    private val cardBounds: MutableState<Rect?>,
    private val pointerPosition: MutableState<Offset>,
    private val dragOffset: MutableState<Offset>,
    private val onDragFinished: (String, Offset) -> Unit,
    private val onDragCancelled: () -> Unit,
    private val onDragMoved: (String, Offset) -> Unit
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // If cardBounds is not yet measured, the start point stays card-local. For example, a card
        // at top-left (100, 200) touched at (10, 20) gives a pointer of (110, 220). A drag of (5,
        // -3) then moves it to (115, 217) and sets the offset to (5, -3). On end, the finish
        // callback gets the last pointer position before the offset is zeroed. Each drag change is
        // consumed so that other pointer handlers do not act on it.
        detectDragGesturesAfterLongPress(
            onDragStart = {
                // Convert the card-local touch point into the card's outer coordinate space.
                pointerPosition.value = (cardBounds.value?.topLeft ?: Offset.Zero) + it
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
                pointerPosition.value += dragAmount
                dragOffset.value += dragAmount
                onDragOffsetChanged(dragOffset.value)
                onDragMoved(photo.id, pointerPosition.value)
            }
        )
    }
}
