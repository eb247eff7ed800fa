/*
 * Renders one cell of the calorie photo grid and wires its thumbnail to drag-reordering state that
 * the cells share. The four MutableState values hold the dragged photo id, its current offset, the
 * hovered drop target and each card's on-screen bounds. Every cell rendered through one instance
 * reads and writes those same state objects, so a drag started in one card can mark another card
 * as the drop target. Weight, replace, recognize and delete requests are forwarded to actions
 * bound to the cell's photo.
 */
package com.cysarel.app.features.workspace.calorie

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import com.cysarel.app.domain.analysis.WorkspaceFoodWarmupState
import com.cysarel.app.features.workspace.WorkspaceImageLoader
import com.cysarel.app.features.workspace.WorkspacePhoto

internal class CalorieModeGridItem(
    private val items: List<WorkspacePhoto>,
    private val analysisStatesByPhotoId: Map<String, WorkspaceCalorieAnalysisState>,
    private val warmupStatesByPhotoId: Map<String, WorkspaceFoodWarmupState?>,
    private val workspaceImageLoader: WorkspaceImageLoader,
    private val showDeveloperControls: Boolean,
    private val actions: WorkspaceCalorieContentActions,
    private val draggingPhotoIdState: MutableState<String?>,
    private val dragTargetIdState: MutableState<String?>,
    private val boundsState: MutableState<Map<String, Rect>>,
    private val draggingPhotoOffsetState: MutableState<Offset>
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // The grid passes the cell index, which must be within items or this lookup throws.
        val photo = items[index]
        // The bounds map holds the cards on screen only: a placeholder's id, or a photo that left
        // the grid, leaves the drag hit test with its card.
        DisposableEffect(photo.id) { onDispose { boundsState.value -= photo.id } }
        // A photo with no analysis entry is shown as Processing. Reading draggingPhotoIdState and
        // dragTargetIdState here makes the cell recompose whenever a drag starts, ends or moves
        // between cards.
        WorkspaceCaloriePhotoThumbnail(
            photo = photo,
            workspaceImageLoader = workspaceImageLoader,
            analysisState = analysisStatesByPhotoId[photo.id] ?: WorkspaceCalorieAnalysisState.Processing,
            warmupState = warmupStatesByPhotoId[photo.id],
            showDeveloperControls = showDeveloperControls,
            isDragging = draggingPhotoIdState.value == photo.id,
            isDropTarget = dragTargetIdState.value == photo.id,
            onBoundsChanged = remember(photo) { PhotoBoundsCallback(photo, boundsState) },
            onDragStarted = remember {
                // The drag-start and drag-move callbacks receive the photo id as an argument, so
                // they need no key and are created once per cell slot.
                DragStartCallback(
                    draggingPhotoIdState,
                    draggingPhotoOffsetState,
                    boundsState,
                    dragTargetIdState
                )
            },
            onDragMoved = remember { DragTargetCallback(boundsState, dragTargetIdState) },
            onDragFinished = remember(actions) {
                // Keyed on actions so that a drop reports to the current action set.
                DropCallback(
                    actions,
                    boundsState,
                    draggingPhotoIdState,
                    draggingPhotoOffsetState,
                    dragTargetIdState
                )
            },
            onDragCancelled = remember {
                DragCancelCallback(
                    draggingPhotoIdState,
                    draggingPhotoOffsetState,
                    dragTargetIdState
                )
            },
            onDragOffsetChanged = remember(photo) {
                // Rebuilt when the photo changes, because it holds that photo together with the
                // shared dragging id and offset state.
                DragMoveCallback(
                    photo,
                    draggingPhotoIdState,
                    draggingPhotoOffsetState
                )
            },
            onSetWeight = remember(actions, photo) { SetWeightAction(actions, photo) },
            onReplace = remember(actions, photo) { ReplacePhotoAction(actions, photo) },
            onRecognize = remember(actions, photo) { RecognizePhotoAction(actions, photo) },
            onDelete = remember(actions, photo) { DeletePhotoAction(actions, photo) }
        )
    }
}
