/*
 * Renders calorie mode as a fixed-column lazy grid of photo thumbnails, with a trash control, the
 * scale readout, undo, and a barcode control laid over its bottom edge. CalorieModeContent owns
 * all drag state: the dragged photo id, the current target id, the drag offset, and a map of root
 * bounds keyed by photo id or control id. It passes this state to the grid item factory and to the
 * drop controls. Thumbnails and controls write their bounds into the map through updateBounds, and
 * targetAt hit-tests a pointer position against it. When bounds overlap, targetAt resolves the tie
 * with workspacePhotoDropTargetPriority.
 */
package com.cysarel.app.features.workspace.calorie

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.domain.analysis.WorkspaceFoodWarmupState
import com.cysarel.app.domain.scale.WorkspaceScaleStatus
import com.cysarel.app.features.workspace.WORKSPACE_BARCODE_DROP_TARGET_ID
import com.cysarel.app.features.workspace.WORKSPACE_DRAGGING_PHOTO_Z_INDEX
import com.cysarel.app.features.workspace.WORKSPACE_DROP_CONTROLS_Z_INDEX
import com.cysarel.app.features.workspace.WORKSPACE_TRASH_DROP_TARGET_ID
import com.cysarel.app.features.workspace.WorkspaceAiImage
import com.cysarel.app.features.workspace.WorkspaceBottomControlDimensions
import com.cysarel.app.features.workspace.WorkspaceBottomControlsLayout
import com.cysarel.app.features.workspace.WorkspaceImageLoader
import com.cysarel.app.features.workspace.WorkspacePhoto
import com.cysarel.app.features.workspace.WorkspacePhotoGridDimensions
import com.cysarel.app.features.workspace.WorkspacePhotoPair
import com.cysarel.app.features.workspace.WorkspacePhotoRainbowBorderFrame
import com.cysarel.app.features.workspace.WorkspaceScaleReadout
import com.cysarel.app.features.workspace.WorkspaceUndoControl
import com.cysarel.app.features.workspace.rememberWorkspaceImageBitmap
import com.cysarel.app.features.workspace.shouldRenderWorkspacePhotoThumbnail
import com.cysarel.app.features.workspace.workspacePhotoDropTargetPriority

/**
 * Calorie mode: a grid of food photos. Long-press drag a photo onto another to analyse the pair,
 * onto the barcode control to analyse it alone, or onto the trash to delete it.
 */
@Composable
internal fun CalorieModeContent(
    modifier: Modifier,
    imageLoader: WorkspaceImageLoader,
    photos: List<WorkspacePhoto>,
    photoColumns: Int,
    analysisStatesByPhotoId: Map<String, WorkspaceCalorieAnalysisState>,
    warmupStatesByPhotoId: Map<String, WorkspaceFoodWarmupState?>,
    showDeveloperControls: Boolean,
    photoPairs: List<WorkspacePhotoPair>,
    scaleStatus: WorkspaceScaleStatus,
    actions: WorkspaceCalorieContentActions,
) {
    // Keyed by photo id, plus the trash and barcode controls, for the drag hit test.
    val bounds = remember { mutableStateOf<Map<String, Rect>>(emptyMap()) }
    // Shared with the grid item factory, which the drag callbacks write into.
    val draggingPhotoId = remember { mutableStateOf<String?>(null) }
    // The drop controls compare this with their own target id to decide whether to draw the
    // highlighted style.
    val dragTargetId = remember { mutableStateOf<String?>(null) }
    val draggingPhotoOffset = remember { mutableStateOf(Offset.Zero) }
    // Rebuilt on every recomposition from the current arguments and the remembered states. The
    // grid invokes it with the item scope and an index.
    val gridItem = CalorieModeGridItem(
        photos,
        analysisStatesByPhotoId,
        warmupStatesByPhotoId,
        imageLoader,
        showDeveloperControls,
        actions,
        draggingPhotoId,
        dragTargetId,
        bounds,
        draggingPhotoOffset,
    )
    // The bottom controls are aligned to the bottom of this Box, so they sit over the grid rather
    // than taking space from it.
    Box(modifier = modifier) {
        // GridCells.Fixed requires photoColumns to be greater than zero and throws otherwise.
        LazyVerticalGrid(
            columns = GridCells.Fixed(photoColumns),
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(
                start = WorkspacePhotoGridDimensions.horizontalPadding,
                top = WorkspacePhotoGridDimensions.topPadding,
                end = WorkspacePhotoGridDimensions.horizontalPadding,
                bottom = WorkspacePhotoGridDimensions.bottomPadding,
            ),
            verticalArrangement = Arrangement.spacedBy(WorkspacePhotoGridDimensions.itemSpacing),
            horizontalArrangement = Arrangement.spacedBy(WorkspacePhotoGridDimensions.itemSpacing),
        ) {
            // Keys come from each photo's workspaceSlotId, so state remembered inside an item
            // follows its photo when the list changes. Lazy grids throw on duplicate keys, so two
            // photos sharing a slot id would crash here.
            items(
                count = photos.size,
                key = ItemKeyLookup({ it.workspaceSlotId }, photos),
                contentType = ItemContentTypeLookup(NullItemKey, photos),
            ) { index -> gridItem(this, index) }
        }
        // Trash sits on the left and barcode on the right. Each registers its bounds under its own
        // target id, so targetAt can return those ids as well as photo ids.
        WorkspaceBottomControlsLayout(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .zIndex(WORKSPACE_DROP_CONTROLS_Z_INDEX)
                .padding(
                    horizontal = WorkspaceBottomControlDimensions.horizontalPadding,
                    vertical = WorkspaceBottomControlDimensions.verticalPadding,
                ),
            leftControl = {
                CalorieDropControl(
                    targetId = WORKSPACE_TRASH_DROP_TARGET_ID,
                    isTargeted = dragTargetId.value == WORKSPACE_TRASH_DROP_TARGET_ID,
                    bounds = bounds,
                    content = ComposableSingletonsWorkspaceCalorieContentKt.trashDropIcon,
                )
            },
            readout = { WorkspaceScaleReadout(scaleStatus) },
            centerControl = {
                WorkspaceUndoControl(
                    visible = actions.undoVisible,
                    progress = actions.undoProgress,
                    onClick = actions.onUndo,
                )
            },
            rightControl = {
                CalorieDropControl(
                    targetId = WORKSPACE_BARCODE_DROP_TARGET_ID,
                    isTargeted = dragTargetId.value == WORKSPACE_BARCODE_DROP_TARGET_ID,
                    bounds = bounds,
                    content = ComposableSingletonsWorkspaceCalorieContentKt.barcodeDropIcon,
                )
            },
        )
    }
}

/** A round drop target whose bounds join the drag hit test under [targetId]. */
@Composable
private fun CalorieDropControl(
    targetId: String,
    isTargeted: Boolean,
    bounds: MutableState<Map<String, Rect>>,
    content: @Composable () -> Unit,
) {
    // onGloballyPositioned records the control's root bounds again whenever layout places it. The
    // map therefore tracks the control if it moves or resizes. When targeted, the control switches
    // to the primary container colour and gains a 2 dp primary border.
    Surface(
        modifier = Modifier
            .size(WorkspaceBottomControlDimensions.compactSize)
            .onGloballyPositioned { updateBounds(bounds, targetId, it.boundsInRoot()) },
        shape = CircleShape,
        color = if (isTargeted) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant,
        border = if (isTargeted) BorderStroke(2.dp, MaterialTheme.colorScheme.primary) else null,
    ) {
        Box(contentAlignment = Alignment.Center) { content() }
    }
}

/**
 * One calorie photo: the image with its weight label and analysis progress, a photo actions menu,
 * and the long-press drag that pairs, analyses or deletes it.
 */
@Composable
internal fun WorkspaceCaloriePhotoThumbnail(
    photo: WorkspacePhoto,
    workspaceImageLoader: WorkspaceImageLoader,
    analysisState: WorkspaceCalorieAnalysisState,
    warmupState: WorkspaceFoodWarmupState?,
    showDeveloperControls: Boolean,
    isDragging: Boolean,
    isDropTarget: Boolean,
    onBoundsChanged: (Rect) -> Unit,
    onDragStarted: (String, Offset) -> Unit,
    onDragMoved: (String, Offset) -> Unit,
    onDragFinished: (String, Offset) -> Unit,
    onDragCancelled: () -> Unit,
    onDragOffsetChanged: (Offset) -> Unit,
    onSetWeight: () -> Unit,
    onReplace: () -> Unit,
    onRecognize: () -> Unit,
    onDelete: () -> Unit,
) {
    // Decoded toward 512 × 512 px for the thumbnail. The value stays null until the image has
    // loaded.
    val bitmap by rememberWorkspaceImageBitmap(
        slotId = photo.workspaceSlotId,
        path = photo.displayPath,
        workspaceImageLoader = workspaceImageLoader,
        targetWidthPx = 512,
        targetHeightPx = 512,
    )
    // While this returns early, nothing below runs and this photo reports no bounds. The photo
    // therefore cannot become a drop target until it renders.
    if (!shouldRenderWorkspacePhotoThumbnail(photo.deferDisplayUntilPreviewReady, bitmap != null)) return
    // Keyed by slot id, so a recycled grid item showing a different photo starts with fresh
    // values. Holds the last resting bounds, which the drag handler reads.
    val cardBounds = remember(photo.workspaceSlotId) { mutableStateOf<Rect?>(null) }
    // Shared with the drag handler, together with dragOffset, to track the pointer during a drag.
    val pointerPosition = remember(photo.workspaceSlotId) { mutableStateOf(Offset.Zero) }
    val dragOffset = remember(photo.workspaceSlotId) { mutableStateOf(Offset.Zero) }
    // Not keyed, unlike the states above.
    var menuExpanded by remember { mutableStateOf(false) }
    // A null warmupState sets both flags to false, so warmup progress is not shown.
    val presentation = workspaceFoodWarmupThumbnailPresentation(
        weightSnapshot = photo.weightSnapshot,
        isWarmupInProgress = warmupState == WorkspaceFoodWarmupState.InProgress,
        hasCompletedWarmup = warmupState == WorkspaceFoodWarmupState.Completed,
    )
    val shape = CalbankShapes.continuousRoundedRectangle(WorkspacePhotoGridDimensions.thumbnailCornerRadius)
    // zIndex lifts the dragged card above its siblings in the grid. graphicsLayer then moves and
    // scales it without a new layout pass.
    Box(
        modifier = Modifier
            .zIndex(if (isDragging) WORKSPACE_DRAGGING_PHOTO_Z_INDEX else 0f)
            .fillMaxWidth()
            .aspectRatio(1f)
            .graphicsLayer {
                // dragOffset is read inside the layer block, so changes during a drag redraw the
                // card without recomposing it.
                translationX = dragOffset.value.x
                translationY = dragOffset.value.y
                // The default transform origin is the centre. A 100 px card drawn as a drop target
                // therefore grows to 106 px, spreading 3 px on each side.
                scaleX = if (isDropTarget) 1.06f else 1f
                scaleY = if (isDropTarget) 1.06f else 1f
            }
            .onGloballyPositioned { coordinates ->
                if (!isDragging) {
                    // This runs after graphicsLayer, so while dragging the measured rect would
                    // include the drag translation. Skipping updates during a drag keeps
                    // cardBounds and the hit-test map at the photo's resting position.
                    val rect = coordinates.boundsInRoot()
                    cardBounds.value = rect
                    onBoundsChanged(rect)
                }
            }
            .pointerInput(
                photo.id,
                WorkspaceCaloriePhotoThumbnailDragHandler(
                    onDragOffsetChanged,
                    onDragStarted,
                    photo,
                    cardBounds,
                    pointerPosition,
                    dragOffset,
                    onDragFinished,
                    onDragCancelled,
                    onDragMoved,
                ),
            ),
    ) {
        // The border appears only once the photo has a weight snapshot. It animates while warmup
        // is in progress and glows while the photo is the current drop target.
        WorkspacePhotoRainbowBorderFrame(
            isVisible = photo.weightSnapshot != null,
            animationEnabled = presentation.showsWarmupProgress,
            glowEnabled = isDropTarget,
            shape = shape,
        ) {
            Surface(shape = shape, color = MaterialTheme.colorScheme.surfaceVariant, modifier = Modifier.fillMaxSize()) {
                Box {
                    WorkspaceAiImage(
                        bitmap = bitmap,
                        contentDescription = "Food photo",
                        modifier = Modifier.fillMaxSize(),
                    )
                    // A single spinner covers both an analysis in progress and warmup in progress.
                    if (analysisState == WorkspaceCalorieAnalysisState.Processing || presentation.showsWarmupProgress) {
                        CircularProgressIndicator(
                            modifier = Modifier.align(Alignment.Center).size(28.dp),
                            color = Color.White,
                            strokeWidth = 3.dp,
                        )
                    }
                    // Drawn only when the presentation yields a weight label.
                    presentation.weightLabel?.let { label ->
                        Text(
                            text = label,
                            modifier = Modifier.align(Alignment.BottomStart).padding(6.dp),
                            color = Color.White,
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                    // The menu sits in the same TopEnd box as its button, so the dropdown opens
                    // anchored to the button.
                    Box(modifier = Modifier.align(Alignment.TopEnd)) {
                        IconButton(
                            onClick = { menuExpanded = true },
                            content = ComposableSingletonsWorkspaceCalorieContentKt.photoActionsIcon,
                        )
                        DropdownMenu(expanded = menuExpanded, onDismissRequest = { menuExpanded = false }) {
                            // Each item collapses the menu before running its action, so the menu
                            // is already closed when the callback runs.
                            DropdownMenuItem(
                                text = ComposableSingletonsWorkspaceCalorieContentKt.setWeightLabel,
                                onClick = { menuExpanded = false; onSetWeight() },
                            )
                            DropdownMenuItem(
                                text = ComposableSingletonsWorkspaceCalorieContentKt.replacePhotoLabel,
                                onClick = { menuExpanded = false; onReplace() },
                            )
                            DropdownMenuItem(
                                text = ComposableSingletonsWorkspaceCalorieContentKt.deletePhotoLabel,
                                onClick = { menuExpanded = false; onDelete() },
                            )
                        }
                    }
                    IconButton(
                        onClick = onRecognize,
                        modifier = Modifier.align(Alignment.BottomEnd),
                        content = ComposableSingletonsWorkspaceCalorieContentKt.recognizePhotoIcon,
                    )
                    // The is check smart-casts analysisState to Failed, which makes message
                    // available. Users without developer controls see no failure text.
                    if (showDeveloperControls && analysisState is WorkspaceCalorieAnalysisState.Failed) {
                        Text(
                            text = analysisState.message,
                            modifier = Modifier.align(Alignment.Center).padding(4.dp),
                            color = MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                }
            }
        }
    }
}

/** Records a drop target's bounds; a new map, so readers see the change. */
internal fun updateBounds(bounds: MutableState<Map<String, Rect>>, id: String, rect: Rect) {
    // An existing entry for the same id is replaced. Nothing here removes entries, so an id stays
    // in the map with its last rect.
    bounds.value = bounds.value + (id to rect)
}

/**
 * The target under [point] other than the dragged photo itself; the trash, then the barcode
 * control, win over photos when bounds overlap.
 */
internal fun targetAt(bounds: MutableState<Map<String, Rect>>, point: Offset, draggedId: String): String? =
    bounds.value.entries
        .filter { (id, rect) -> id != draggedId && rect.contains(point) }
        .minByOrNull { (id, _) -> workspacePhotoDropTargetPriority(id) }
        ?.key
