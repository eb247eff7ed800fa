package com.cysarel.app.features.workspace.recipe

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.features.workspace.WorkspaceImageLoader
import com.cysarel.app.features.workspace.WorkspacePhoto
import com.cysarel.app.features.workspace.WorkspacePhotoGridDimensions
import com.cysarel.app.features.workspace.WorkspacePhotoRainbowBorderFrame
import com.cysarel.app.features.workspace.rememberWorkspaceImageBitmap
import com.cysarel.app.features.workspace.shouldRenderWorkspacePhotoThumbnail

@Composable
internal fun RecipeCapturePhotoThumbnail(
    photo: WorkspacePhoto,
    loader: WorkspaceImageLoader,
    isDragging: Boolean,
    onBoundsChanged: (Rect) -> Unit,
    onDragOffsetChanged: (Offset) -> Unit,
    onDragStarted: (String, Offset) -> Unit,
    onDragMoved: (Offset) -> Unit,
    onDragFinished: (String, Offset) -> Unit,
    onDragCancelled: () -> Unit,
    isDragOverlay: Boolean = false,
) {
    val bitmap by rememberWorkspaceImageBitmap(
        itemKey = photo.workspaceSlotId,
        path = photo.displayPath,
        loader = loader,
        512,
        512,
    )
    // Renders nothing while a deferred photo has no bitmap yet.
    if (!shouldRenderWorkspacePhotoThumbnail(photo.deferDisplayUntilPreviewReady, bitmap != null)) return
    // These values are keyed by slot, so moving the composable to another slot starts from zero
    // offsets and no bounds.
    var dragOffsetSnapshot by remember(photo.workspaceSlotId) { androidx.compose.runtime.mutableStateOf(Offset.Zero) }
    var pointerOffset by remember(photo.workspaceSlotId) { androidx.compose.runtime.mutableStateOf(Offset.Zero) }
    var localBoundsInRoot by remember(photo.workspaceSlotId) { androidx.compose.runtime.mutableStateOf<Rect?>(null) }
    val showRainbowBorder = photo.weightSnapshot != null
    val shape = CalbankShapes.continuousRoundedRectangle(WorkspacePhotoGridDimensions.thumbnailCornerRadius)
    // Lifts a dragged or overlay copy above its grid siblings.
    Box(
        modifier = Modifier
            .zIndex(if (isDragOverlay || isDragging) 100f else 0f)
            .fillMaxWidth()
            .aspectRatio(1f)
            .then(if (isDragOverlay) Modifier else Modifier.graphicsLayer {
                // The grid copy never moves itself; the drag offset goes out through
                // onDragOffsetChanged instead.
                translationX = 0f
                translationY = 0f
                // While dragging, the grid copy stays in place but hidden, keeping its layout
                // slot.
                alpha = if (isDragging) 0f else 1f
                shadowElevation = if (isDragging) 18.dp.toPx() else 0f
            })
            .onGloballyPositioned { coordinates ->
                if (!isDragOverlay) {
                    val bounds = Rect(offset = coordinates.positionInRoot(), size = coordinates.size.toSize())
                    localBoundsInRoot = bounds
                    onBoundsChanged(bounds)
                }
            },
    ) {
        WorkspacePhotoRainbowBorderFrame(
            showRainbowBorder = showRainbowBorder,
            isAdjustTarget = false,
            isSelected = false,
            shape = shape,
            isDragOverlay = isDragOverlay,
        ) {
            Surface(
                shape = shape,
                color = MaterialTheme.colorScheme.surfaceVariant,
                modifier = Modifier
                    .fillMaxSize()
                    .then(if (isDragOverlay) Modifier else Modifier.pointerInput(
                        photo.workspaceSlotId,
                        photo.id,
                    ) {
                        // Positions from the gesture are local to this Surface, so each callback
                        // adds the grid bounds' top-left to get a root position. Before the first
                        // layout pass the origin falls back to zero. Example: bounds top-left
                        // (100, 200), press at (30, 40), then drags summing (10, -5) give a root
                        // point of (140, 235).
                        detectDragGesturesAfterLongPress(
                            onDragStart = { position ->
                                dragOffsetSnapshot = Offset.Zero
                                onDragOffsetChanged(Offset.Zero)
                                val origin = localBoundsInRoot?.topLeft ?: Offset.Zero
                                pointerOffset = position
                                onDragStarted(photo.id, origin + position)
                            },
                            onDrag = { change, dragAmount ->
                                change.consume()
                                dragOffsetSnapshot += dragAmount
                                onDragOffsetChanged(dragOffsetSnapshot)
                                val origin = localBoundsInRoot?.topLeft ?: Offset.Zero
                                onDragMoved(origin + pointerOffset + dragOffsetSnapshot)
                            },
                            onDragEnd = {
                                val origin = localBoundsInRoot?.topLeft ?: Offset.Zero
                                onDragFinished(photo.id, origin + pointerOffset + dragOffsetSnapshot)
                                dragOffsetSnapshot = Offset.Zero
                            },
                            onDragCancel = {
                                dragOffsetSnapshot = Offset.Zero
                                onDragCancelled()
                            },
                        )
                    }),
            ) {
                WorkspaceAiImage(
                    bitmap = bitmap,
                    contentDescription = "Captured recipe photo",
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
    }
}
