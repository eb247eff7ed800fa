/*
 * Renders the recipe mode of the workspace as one of two layouts, chosen by the presentation
 * state: a capture area of recipe photos, or an ingredient list with a cover, an editable title,
 * ingredient rows and a calorie card. In the capture area, each photo tile reports its
 * root-coordinate bounds into a shared map, which also holds the trash control's bounds under the
 * key "trash". A long-press drag hides the tile and draws a floating copy that follows the finger.
 * The drag offset is hit-tested against the trash bounds, and releasing over the trash deletes the
 * photo. Cover images are sized by recipeCoverDisplaySizePx so they keep their own aspect ratio
 * within the available width and a maximum height.
 */
package com.cysarel.app.features.workspace.recipe

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cysarel.app.domain.scale.WorkspaceScaleStatus
import com.cysarel.app.domain.workspace.RecipeWorkspaceFixture
import com.cysarel.app.domain.workspace.WorkspaceMode
import com.cysarel.app.features.workspace.WorkspaceBottomControlDimensions
import com.cysarel.app.features.workspace.WorkspaceBottomControlsLayout
import com.cysarel.app.features.workspace.WorkspaceImageLoader
import com.cysarel.app.features.workspace.WorkspacePhoto
import com.cysarel.app.features.workspace.WorkspaceUndoControl
import com.cysarel.app.features.workspace.WorkspaceAiImage
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.zIndex
import com.cysarel.app.features.workspace.WorkspacePhotoGridDimensions
import com.cysarel.app.features.workspace.WorkspaceScaleReadout
import com.cysarel.app.features.workspace.workspaceRainbowBorderReserve
import kotlin.math.roundToInt
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import com.cysarel.app.core.designsystem.CalbankIcons
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.unit.toSize
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.features.workspace.WorkspacePhotoRainbowBorderFrame
import com.cysarel.app.features.workspace.rememberWorkspaceImageBitmap
import com.cysarel.app.features.workspace.shouldRenderWorkspacePhotoThumbnail
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.MutableState
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import com.kyant.shapes.RoundedRectangle
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.cysarel.app.core.designsystem.calbankRoundedFontFamily
import com.cysarel.app.core.designsystem.CalbankTypeScale
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.produceState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.DpSize
import com.cysarel.app.core.designsystem.CalbankSymbol
import com.cysarel.app.core.designsystem.Icon
import com.cysarel.app.data.files.RecipeCoverBitmapLoader
import androidx.compose.foundation.background
import androidx.compose.ui.focus.FocusManager
import com.cysarel.app.domain.workspace.RecipeWorkspaceIngredient
import androidx.compose.foundation.layout.Row
import com.cysarel.app.domain.recipes.formatRecipeNumber
import com.cysarel.app.domain.workspace.RecipeWorkspaceIngredientState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.compose.runtime.State
import androidx.compose.ui.unit.sp
import com.cysarel.app.domain.recipes.RecipeUnitCaloriesCalculator
import com.cysarel.app.shared.measurement.LocalEnergyDisplayUnit

/**
 * Width-to-height ratio of a square cover placeholder.
 */
internal const val RECIPE_COVER_PLACEHOLDER_ASPECT_RATIO = 1.0f

/**
 * Pixel bound passed as both the maximum width and the maximum height when the cover preview
 * bitmap is loaded.
 */
private const val RECIPE_COVER_PREVIEW_MAX_PIXEL = 1_024

/**
 * Returns the largest display size with the given aspect ratio that fits within the maximum
 * width and height.
 */
internal fun recipeCoverDisplaySizePx(
    maximumWidthPx: Float,
    maximumHeightPx: Float,
    aspectRatio: Float,
): RecipeCoverDisplaySizePx {
    // Each require throws IllegalArgumentException on a zero or negative bound. A NaN argument
    // also fails, because every comparison with NaN is false.
    require(maximumWidthPx > 0f) { "Recipe cover maximum width must be positive." }
    require(maximumHeightPx > 0f) { "Recipe cover maximum height must be positive." }
    require(aspectRatio > 0f) { "Recipe cover aspect ratio must be positive." }
    // Takes the smaller of the allowed width and the width the height limit permits. For max
    // 1000×400 px at ratio 1.5: 400×1.5 = 600 < 1000, so the width is 600. At ratio 4: 1600 >
    // 1000, so the width is 1000.
    val widthPx = minOf(maximumWidthPx, maximumHeightPx * aspectRatio)
    // Height is derived from the chosen width, so the ratio is kept and neither bound is exceeded.
    // The examples give 600×400 and 1000×250.
    return RecipeCoverDisplaySizePx(widthPx = widthPx, heightPx = widthPx / aspectRatio)
}

/**
 * Switches between the ingredient list and the capture area on
 * presentation.isIngredientListPresented, and routes each callback from actions to the layout that
 * uses it.
 */
@Composable
internal fun RecipeModeContent(
    modifier: Modifier,
    workspaceImageLoader: WorkspaceImageLoader,
    photos: List<WorkspacePhoto>,
    photoColumns: Int,
    fixture: RecipeWorkspaceFixture,
    presentation: RecipeWorkspacePresentation,
    scaleStatus: WorkspaceScaleStatus,
    actions: WorkspaceRecipeContentActions,
) {
    // When the list is presented, the capture grid is not composed at all. Its drag state and
    // bounds are discarded and start empty when it returns.
    if (presentation.isIngredientListPresented) {
        Box(
            modifier = modifier
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            // Drawn first in the Box, so the undo controls declared after it are drawn on top of
            // the list, aligned to the bottom.
            RecipeIngredientListContent(
                modifier = Modifier.fillMaxSize(),
                loader = workspaceImageLoader,
                fixture = fixture,
                isEditing = presentation.isEditing,
                onChooseCover = actions.onChooseCover,
                onTitleChanged = actions.onTitleChanged,
                onIngredientNameChanged = actions.onIngredientNameChanged,
                onIngredientGramsChanged = actions.onIngredientGramsChanged,
                onDeleteIngredient = actions.onDeleteIngredient,
            )
            // Undo control pinned to the bottom of the ingredient list.
            WorkspaceBottomControlsLayout(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(
                        horizontal = WorkspaceBottomControlDimensions.horizontalPadding,
                        vertical = WorkspaceBottomControlDimensions.verticalPadding,
                    ),
                sideActions = {
                    WorkspaceUndoControl(
                        visible = actions.undoVisible,
                        progress = actions.undoProgress,
                        onClick = actions.onUndo,
                    )
                },
            )
        }
    } else {
        // Receives only photos whose mode is Recipe, keeping their order. Photos from other modes
        // never appear as tiles or drag targets.
        RecipeCaptureUpperArea(
            modifier = modifier,
            workspaceImageLoader = workspaceImageLoader,
            photos = recipeCapturePhotos(photos),
            photoColumns = photoColumns,
            scaleStatus = scaleStatus,
            onShowIngredientList = actions.onShowIngredientList,
            onDeletePhoto = actions.onDeleteCapturePhoto,
            undoVisible = actions.undoVisible,
            undoProgress = actions.undoProgress,
            onUndo = actions.onUndo,
        )
    }
}

/** Photos that were captured in recipe mode. */
internal fun recipeCapturePhotos(photos: List<WorkspacePhoto>): List<WorkspacePhoto> =
    photos.filter { it.mode == WorkspaceMode.Recipe }

internal val RECIPE_CAL_EXTRA_STROKE = 0.dp
internal val RECIPE_CAL_OPTICAL_OFFSET_X = (-1).dp
internal val RECIPE_CAL_OPTICAL_OFFSET_Y = 1.dp

// Recipe capture area: the photo grid, the bottom controls and the overlay
// thumbnail of the selected photo.
@Composable
private fun RecipeCaptureUpperArea(
    modifier: Modifier,
    workspaceImageLoader: WorkspaceImageLoader,
    photos: List<WorkspacePhoto>,
    photoColumns: Int,
    scaleStatus: WorkspaceScaleStatus,
    onShowIngredientList: () -> Unit,
    onDeletePhoto: (workspaceSlotId: String) -> Unit,
    undoVisible: Boolean,
    undoProgress: Float,
    onUndo: () -> Unit,
) {
    // Root-coordinate bounds keyed by photo.id, plus the fixed key "trash" for the trash control.
    // The hit test and the overlay placement both read from this map.
    var photoBounds by remember { mutableStateOf<Map<String, Rect>>(emptyMap()) }
    // Non-null only between a drag start and its finish or cancel. It hides the dragged tile and
    // enables the overlay.
    var selectedPhotoId by remember { mutableStateOf<String?>(null) }
    // Accumulated drag distance in pixels since the drag started, relative to the tile's resting
    // position.
    var selectedDragOffset by remember { mutableStateOf(Offset.Zero) }
    // Holds "trash" while the dragged tile's center is over the trash, otherwise null. It is read
    // when the drag ends, to decide on deletion.
    var activeDeleteTarget by remember { mutableStateOf<String?>(null) }
    // Root bounds of this area. Tile bounds are root-based, so the overlay subtracts this rect's
    // top-left to position itself inside the Box.
    var screenBounds by remember { mutableStateOf<Rect?>(null) }

    // Stores one entry by assigning a copied map. Mutating the existing map in place would not
    // change the state's value, so readers would not be notified.
    fun updateBounds(
        id: String,
        bounds: Rect,
    ) {
        photoBounds =
            photoBounds.toMutableMap().also {
                it[id] = bounds
            }
    }

    // Resets all three drag fields together. The overlay disappears, the tile becomes visible
    // again and the trash returns to its compact size.
    fun clearSelection() {
        selectedPhotoId = null
        selectedDragOffset = Offset.Zero
        activeDeleteTarget = null
    }

    Box(
        modifier =
            modifier.onGloballyPositioned {
                // Re-recorded on every layout pass, so the overlay offset stays correct if the
                // area moves.
                screenBounds = it.boundsInRoot()
            },
    ) {
        // With no photos, only the bottom controls are composed. No tile bounds are reported, and
        // the trash can never be targeted.
        if (photos.isNotEmpty()) {
            // The grid sits at zIndex 0 and the controls at 1, so controls draw over tiles. The
            // drag overlay uses 100 to draw above both.
            LazyVerticalGrid(
                columns = GridCells.Fixed(photoColumns),
                modifier = Modifier.fillMaxSize().zIndex(0f),
                contentPadding =
                    PaddingValues(
                        start = WorkspacePhotoGridDimensions.horizontalPadding,
                        top = WorkspacePhotoGridDimensions.topPadding,
                        end = WorkspacePhotoGridDimensions.horizontalPadding,
                        bottom = WorkspacePhotoGridDimensions.bottomPadding,
                    ),
                verticalArrangement = Arrangement.spacedBy(WorkspacePhotoGridDimensions.itemSpacing),
                horizontalArrangement = Arrangement.spacedBy(WorkspacePhotoGridDimensions.itemSpacing),
            ) {
                // Items are keyed by workspaceSlotId. Tile state remembered per slot follows the
                // photo when other photos are inserted or deleted.
                items(
                    photos,
                    key = { it.workspaceSlotId },
                ) { photo ->
                    RecipeCapturePhotoThumbnail(
                        photo = photo,
                        loader = workspaceImageLoader,
                        isDragging = selectedPhotoId == photo.id,
                        onBoundsChanged = { updateBounds(photo.id, it) },
                        onDragOffsetChanged = { offset ->
                            selectedDragOffset = offset
                            val tileBounds = photoBounds[photo.id]
                            val trashBounds = photoBounds["trash"]
                            // The trash is targeted while the dragged tile's center lies inside it.
                            activeDeleteTarget =
                                if (tileBounds != null &&
                                    trashBounds != null &&
                                    trashBounds.contains(tileBounds.center + selectedDragOffset)
                                ) {
                                    "trash"
                                } else {
                                    // Null when either rect is still unknown or the center lies
                                    // outside. Example: a tile center of (100,500) plus a drag of
                                    // (20,300) gives (120,800). A trash rect from (80,760) to
                                    // (160,840) contains it, so the target is "trash".
                                    null
                                }
                        },
                        onDragStarted = { id, _ ->
                            selectedPhotoId = id
                            selectedDragOffset = Offset.Zero
                        },
                        onDragMoved = {},
                        onDragFinished = { _, _ ->
                            if (activeDeleteTarget == "trash") {
                                // Deletion is decided by the target from the last offset update
                                // before release. It is addressed by workspaceSlotId, while
                                // selection and bounds use photo.id.
                                onDeletePhoto(photo.workspaceSlotId)
                            }
                            clearSelection()
                        },
                        onDragCancelled = { clearSelection() },
                    )
                }
            }
        }
        // Holds the trash on the left, undo in the center, the scale readout and the
        // ingredient-list button on the right. The trash reports its bounds under "trash" for the
        // hit test.
        WorkspaceBottomControlsLayout(
            modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().zIndex(1f).padding(
                horizontal = WorkspaceBottomControlDimensions.horizontalPadding,
                vertical = WorkspaceBottomControlDimensions.verticalPadding,
            ),
            leftControl = {
                RecipeTrashControl(
                    isTargeted = activeDeleteTarget == "trash",
                    onBoundsChanged = { updateBounds("trash", it) },
                )
            },
            centerControl = {
                WorkspaceUndoControl(
                    visible = undoVisible,
                    progress = undoProgress,
                    onClick = onUndo,
                )
            },
            readout = { WorkspaceScaleReadout(scaleStatus) },
            rightControl = {
                RecipeCalControl(onClick = onShowIngredientList)
            },
        )
        // If the selected photo leaves the list during a drag, this lookup returns null and no
        // overlay is drawn.
        val selectedPhoto = photos.firstOrNull { it.id == selectedPhotoId }
        // Both values are copied into locals so they can be smart-cast to non-null inside the
        // branch below.
        val selectedBounds = selectedPhotoId?.let { photoBounds[it] }
        val captureBounds = screenBounds
        if (selectedPhoto != null && selectedBounds != null && captureBounds != null) {
            // Selected photo drawn above the grid and controls, following the drag offset.
            val density = LocalDensity.current
            // The rainbow border draws outside the tile. The overlay is shifted left and up by
            // this reserve and grown by twice it, so the border fits inside the overlay box.
            val rainbowBorderReservePx = with(density) { workspaceRainbowBorderReserve.toPx() }
            Box(
                modifier =
                    Modifier.zIndex(100f).offset {
                        // Offset of the overlay inside this Box. Example: tile left at 40 px, area
                        // left at 0, reserve 6 px, drag x 25 gives 40 − 0 − 6 + 25 = 59 px.
                        IntOffset(
                            x =
                                (
                                    selectedBounds.left -
                                        captureBounds.left -
                                        rainbowBorderReservePx +
                                        selectedDragOffset.x
                                ).roundToInt(),
                            y =
                                (
                                    selectedBounds.top -
                                        captureBounds.top -
                                        rainbowBorderReservePx +
                                        selectedDragOffset.y
                                ).roundToInt(),
                        )
                    }.width(
                        with(density) {
                            (selectedBounds.right - selectedBounds.left).toDp() +
                                (workspaceRainbowBorderReserve * 2f + 0f.dp)
                        },
                    ).height(
                        with(density) {
                            (selectedBounds.bottom - selectedBounds.top).toDp() +
                                (workspaceRainbowBorderReserve * 2f + 0f.dp)
                        },
                    ).graphicsLayer {
                        // The floating copy is drawn at 82% opacity.
                        alpha = 0.82f
                        clip = false
                    },
            ) {
                // The overlay copy gets no-op callbacks and isDragOverlay set to true. It installs
                // no gesture detector and records no bounds, so the moving copy never overwrites
                // the resting tile's entry in photoBounds.
                RecipeCapturePhotoThumbnail(
                    photo = selectedPhoto,
                    loader = workspaceImageLoader,
                    isDragging = false,
                    onBoundsChanged = {},
                    onDragOffsetChanged = {},
                    onDragStarted = { _, _ -> },
                    onDragMoved = {},
                    onDragFinished = { _, _ -> },
                    onDragCancelled = {},
                    isDragOverlay = true,
                )
            }
        }
    }
}

/**
 * Circular trash target for dragged photos. Its appearance switches on isTargeted.
 */
@Composable
private fun RecipeTrashControl(
    isTargeted: Boolean,
    onBoundsChanged: (Rect) -> Unit,
) {
    // Grows to 80 dp while targeted. Its bounds are re-reported after the resize, so the hit area
    // also grows and stays larger until the center leaves it.
    Surface(
        modifier = Modifier
            .size(if (isTargeted) 80.dp else WorkspaceBottomControlDimensions.compactSize)
            .onGloballyPositioned { onBoundsChanged(it.boundsInRoot()) },
        shape = CircleShape,
        color = if (isTargeted) MaterialTheme.colorScheme.errorContainer else MaterialTheme.colorScheme.surfaceVariant,
        border = if (isTargeted) BorderStroke(2.dp, MaterialTheme.colorScheme.error) else null,
    ) {
        Box(contentAlignment = Alignment.Center) {
            Icon(
                CalbankIcons.Default.DeleteOutline,
                contentDescription = "Drag a recipe photo here to delete it",
                modifier = Modifier.size(24.dp),
                tint = if (isTargeted) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/**
 * Circular button at compact size that calls onClick on tap. The capture area passes
 * onShowIngredientList to it.
 */
@Composable
private fun RecipeCalControl(
    onClick: () -> Unit,
) {
    Surface(
        modifier = Modifier.size(WorkspaceBottomControlDimensions.compactSize).clickable(onClick = onClick),
        shape = CircleShape,
        color = MaterialTheme.colorScheme.surfaceVariant,
    ) {
        Box(contentAlignment = Alignment.Center) {
            Icon(
                CalbankIcons.Default.calendarAdd,
                contentDescription = "Add a note or reference",
                modifier = Modifier.size(24.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/**
 * One square photo tile with a long-press drag. It reports the drag as an offset from its start,
 * and as a root position made of the tile origin, the touch point and the accumulated drag.
 */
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
    // Requests the bitmap at a 512×512 target, identified by the slot id and the display path.
    val bitmap by rememberWorkspaceImageBitmap(
        slotId = photo.workspaceSlotId,
        path = photo.displayPath,
        workspaceImageLoader = loader,
        targetWidthPx = 512,
        targetHeightPx = 512,
    )
    // Returns before composing anything when shouldRenderWorkspacePhotoThumbnail says no. A tile
    // that is not drawn reports no bounds and cannot be dragged.
    if (!shouldRenderWorkspacePhotoThumbnail(photo.deferDisplayUntilPreviewReady, bitmap != null)) return
    // Sum of dragAmount values since the current drag started. It is reset to zero at start, end
    // and cancel.
    var dragOffsetSnapshot by remember(photo.workspaceSlotId) { androidx.compose.runtime.mutableStateOf(Offset.Zero) }
    // Touch point inside the tile at drag start. It is added to the origin so reported positions
    // follow the finger rather than the tile corner.
    var pointerOffset by remember(photo.workspaceSlotId) { androidx.compose.runtime.mutableStateOf(Offset.Zero) }
    // Last root rect of this tile. Drag positions fall back to Offset.Zero as the origin until it
    // is known.
    var localBoundsInRoot by remember(photo.workspaceSlotId) { androidx.compose.runtime.mutableStateOf<Rect?>(null) }
    // The rainbow border is shown only for photos that carry a weightSnapshot.
    val showRainbowBorder = photo.weightSnapshot != null
    val shape = CalbankShapes.continuousRoundedRectangle(WorkspacePhotoGridDimensions.thumbnailCornerRadius)
    // Raised to zIndex 100 while dragging or when drawn as the overlay. Otherwise it stays at 0 in
    // the grid.
    Box(
        modifier = Modifier
            .zIndex(if (isDragOverlay || isDragging) 100f else 0f)
            .fillMaxWidth()
            .aspectRatio(1f)
            .then(if (isDragOverlay) Modifier else Modifier.graphicsLayer {
                // Translation stays zero: the resting tile never moves, and the overlay draws the
                // motion.
                translationX = 0f
                translationY = 0f
                // While its drag is active, the grid tile is fully transparent, so only the
                // overlay copy is visible.
                alpha = if (isDragging) 0f else 1f
                shadowElevation = if (isDragging) 18.dp.toPx() else 0f
            })
            .onGloballyPositioned { coordinates ->
                if (!isDragOverlay) {
                    // Built from positionInRoot and the full size. Unlike boundsInRoot, this rect
                    // is not clipped when the grid scrolls the tile partly out of view.
                    val bounds = Rect(offset = coordinates.positionInRoot(), size = coordinates.size.toSize())
                    localBoundsInRoot = bounds
                    onBoundsChanged(bounds)
                }
            },
    ) {
        // Animation and glow are off for tiles. The border canvas is expanded only for the
        // overlay, matching the reserve added around it.
        WorkspacePhotoRainbowBorderFrame(
            isVisible = showRainbowBorder,
            animationEnabled = false,
            glowEnabled = false,
            shape = shape,
            expandBorderCanvas = isDragOverlay,
        ) {
            // The pointerInput block restarts when the slot id or the photo id changes. It is
            // omitted for the overlay copy.
            Surface(
                shape = shape,
                color = MaterialTheme.colorScheme.surfaceVariant,
                modifier = Modifier
                    .fillMaxSize()
                    .then(if (isDragOverlay) Modifier else Modifier.pointerInput(
                        photo.workspaceSlotId,
                        photo.id,
                    ) {
                        // Drag callbacks fire only after a long press. Start reports a zero offset
                        // before onDragStarted, so the hit test begins at rest. Each move consumes
                        // the change and adds dragAmount. Example: origin (40,300), touch point
                        // (50,60) and accumulated drag (10,200) give a position of (100,560). End
                        // reports the final position before resetting the accumulated drag.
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
                // Receives the bitmap even while it is still null.
                WorkspaceAiImage(
                    bitmap = bitmap,
                    contentDescription = "Captured recipe photo",
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
    }
}

/**
 * Lazy column whose first item is always the cover. It is followed by either an empty state, or
 * the ingredient container plus a calorie card. The bottom padding leaves room for the undo
 * control drawn over the list.
 */
@Composable
private fun RecipeIngredientListContent(
    modifier: Modifier,
    loader: WorkspaceImageLoader,
    fixture: RecipeWorkspaceFixture,
    isEditing: Boolean,
    onChooseCover: () -> Unit,
    onTitleChanged: (String) -> Unit,
    onIngredientNameChanged: (String, String) -> Unit,
    onIngredientGramsChanged: (String, String) -> Unit,
    onDeleteIngredient: (String) -> Unit) {
    LazyColumn(
        modifier.fillMaxSize(),
        contentPadding = PaddingValues(
            start = RecipeWorkspaceDimensions.horizontalInset,
            top = 12.dp,
            end = RecipeWorkspaceDimensions.horizontalInset,
            bottom = WorkspaceBottomControlDimensions.gridBottomPadding
        ),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {

        // SECTION 1: Cover card (title + CTA)
        item {
            RecipeCoverSection(fixture, onChooseCover, onTitleChanged)
        }

        // The calorie card appears only when at least one ingredient exists.
        if (fixture.ingredients.isEmpty()) {
            // SECTION 4: Empty state
            item {
                RecipeIngredientListContentEmptyState()
            }
        } else {
            // SECTION 2: Ingredient list container
            item {
                // All ingredients go into this single lazy item, so every row is composed together
                // rather than lazily one by one.
                RecipeIngredientListContentIngredientItem(
                    loader,
                    fixture,
                    isEditing,
                    onIngredientNameChanged,
                    onIngredientGramsChanged,
                    onDeleteIngredient,
                    this
                )
            }

            // SECTION 3: Units + Total calories card
            item {
                RecipeUnitCaloriesSection(fixture)
            }
        }
    }
}

// Shows the captured photo clipped to the thumbnail shape, or a camera icon while none is available.
@Composable
private fun RecipeCapturePhotoThumbnailContent(
    shape: RoundedRectangle,
    thumbnailBitmap: MutableState<Bitmap?>,
) {
    // Reading the state value here makes this composable recompose when the bitmap arrives.
    val bitmap = thumbnailBitmap.value
    if (bitmap != null) {
        // Crop scales the image to cover the whole area and cuts off the overflow before clipping
        // to the shape.
        Image(
            bitmap = bitmap.asImageBitmap(),
            contentDescription = "Recipe ingredient photo",
            modifier = Modifier.fillMaxSize().clip(shape),
            contentScale = ContentScale.Crop,
        )
    } else {
        Box(contentAlignment = Alignment.Center) {
            Icon(
                imageVector = CalbankIcons.Default.CameraAlt,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

// Records the thumbnail bounds in root coordinates and reports them, unless the thumbnail is hidden.
private fun Modifier.thumbnailBoundsOverlay(
    isHidden: Boolean,
    thumbnailRect: MutableState<Rect>,
    onBoundsChanged: (Rect) -> Unit,
): Modifier = this.onGloballyPositioned { coordinates ->
    if (!isHidden) {
        // boundsInRoot is clipped by ancestor layouts, so a partly scrolled-out thumbnail reports
        // only its visible part.
        val rect = coordinates.boundsInRoot()
        thumbnailRect.value = rect
        onBoundsChanged(rect)
    }
}

// Empty-state view shown while the recipe has no ingredients yet.
@Composable
internal fun RecipeEmptyIngredientList(modifier: Modifier) {
    // Centered column inset horizontally by the workspace inset, with an icon above a two-line
    // prompt.
    Column(
        modifier = modifier.padding(horizontal = RecipeWorkspaceDimensions.horizontalInset),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            imageVector = CalbankIcons.AutoMirrored.Filled.ListAlt,
            contentDescription = null,
            modifier = Modifier.size(34.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(
            text = "Snap ingredient photos\nto start your recipe",
            modifier = Modifier.padding(top = 10.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontWeight = FontWeight.SemiBold,
            fontFamily = calbankRoundedFontFamily,
            textAlign = TextAlign.Center,
            style = CalbankTypeScale.headline.style,
        )
    }
}

// Renders the recipe cover area: the cover image or placeholder, and the title
// that switches between display and inline editing.
@Composable
private fun RecipeCoverSection(
    fixture: RecipeWorkspaceFixture,
    onChooseCover: () -> Unit,
    onTitleChanged: (String) -> Unit,
) {
    // Neither the editing flag nor the draft is keyed. The draft keeps the user's text across
    // recompositions and is refreshed only by the effect below.
    var titleEditing by remember { mutableStateOf(false) }
    var titleDraft by remember { mutableStateOf(recipeWorkspaceTitleDraft(fixture)) }
    val titleFocusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current

    // Clears focus first so the keyboard closes, then swaps the text field back to the plain
    // title.
    fun finishTitleEditing() {
        focusManager.clearFocus()
        titleEditing = false
    }

    // Focus is requested inside an effect, because the field carrying titleFocusRequester exists
    // only after the composition in edit mode is applied. Requesting focus on an unattached
    // FocusRequester throws.
    LaunchedEffect(titleEditing) {
        if (titleEditing) {
            titleFocusRequester.requestFocus()
        }
    }

    // Keep the draft in sync with the fixture unless the user is editing it.
    LaunchedEffect(fixture.manualVisibleTitle, fixture.generatedName) {
        // A title change that arrives while editing is skipped. It is reapplied only if a key
        // changes again after editing ends.
        if (!titleEditing) {
            titleDraft = recipeWorkspaceTitleDraft(fixture)
        }
    }

    // Remembered once, so the produceState key below stays stable and the load reruns only when
    // the path changes.
    val coverBitmapLoader = remember { RecipeCoverBitmapLoader() }
    val coverPath = fixture.coverImagePath
    // Starts as null, which shows the placeholder. On a path change the previous bitmap stays
    // until the new load assigns a value.
    val coverBitmapState = produceState<android.graphics.Bitmap?>(
        initialValue = null,
        key1 = coverPath,
        key2 = coverBitmapLoader,
    ) {
        // A null path sets the value to null, returning the section to the placeholder.
        value = fixture.coverImagePath?.let {
            coverBitmapLoader.load(
                it,
                RECIPE_COVER_PREVIEW_MAX_PIXEL,
                RECIPE_COVER_PREVIEW_MAX_PIXEL,
            )
        }
    }
    val coverBitmap = coverBitmapState.value

    val coverCornerShape = CalbankShapes.continuousRoundedRectangle(
        RecipeWorkspaceDimensions.coverCornerRadius,
    )

    val density = LocalDensity.current
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        if (coverBitmap != null) {
            BoxWithConstraints(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                // Aspect ratio in bitmap pixels. For example, 1200×800 gives 1.5.
                val coverAspectRatio = coverBitmap.width.toFloat() / coverBitmap.height.toFloat()
                // Example: a maximum width of 1080 px and coverMaxHeight of 300 dp at density 3
                // (900 px), with ratio 1.5, give min(1080, 1350) = 1080 px wide and 720 px tall.
                val displaySize = recipeCoverDisplaySizePx(
                    maximumWidthPx = constraints.maxWidth.toFloat(),
                    maximumHeightPx = with(density) { RecipeWorkspaceDimensions.coverMaxHeight.toPx() },
                    aspectRatio = coverAspectRatio,
                )
                // Sized exactly to the computed box. Tapping the cover calls onChooseCover.
                Surface(
                    shape = coverCornerShape,
                    color = MaterialTheme.colorScheme.surfaceVariant,
                    modifier = Modifier
                        .width(with(density) { displaySize.widthPx.toDp() })
                        .height(with(density) { displaySize.heightPx.toDp() })
                        .clickable(onClick = onChooseCover),
                ) {
                    // Fit adds no visible margins here, because the surface already has the
                    // bitmap's ratio.
                    Image(
                        bitmap = coverBitmap.asImageBitmap(),
                        contentDescription = "Recipe cover preview. Tap to replace.",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit,
                    )
                }
            }
        } else {
            // The placeholder is square. With 1080 px of width and a 900 px height limit, it
            // becomes 900×900 px.
            BoxWithConstraints(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                val displaySize = recipeCoverDisplaySizePx(
                    maximumWidthPx = constraints.maxWidth.toFloat(),
                    maximumHeightPx = with(density) { RecipeWorkspaceDimensions.coverMaxHeight.toPx() },
                    aspectRatio = 1f,
                )
                Surface(
                    shape = coverCornerShape,
                    color = MaterialTheme.colorScheme.surfaceVariant,
                    modifier = Modifier
                        .width(with(density) { displaySize.widthPx.toDp() })
                        .height(with(density) { displaySize.heightPx.toDp() })
                        .clickable(onClick = onChooseCover),
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(RecipeWorkspaceDimensions.coverPlaceholderPadding),
                        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Icon(
                            symbol = CalbankSymbol.image,
                            tint = MaterialTheme.colorScheme.onSurfaceVariant,
                            size = DpSize(
                                width = RecipeWorkspaceDimensions.coverPlaceholderIconSize,
                                height = RecipeWorkspaceDimensions.coverPlaceholderIconSize,
                            ),
                        )
                        Text(
                            text = "Choose Cover Image",
                            style = CalbankTypeScale.subheadline.style,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
            }
        }

        // Each keystroke updates the draft and calls onTitleChanged at once. There is no separate
        // commit step when editing ends.
        if (titleEditing) {
            OutlinedTextField(
                value = titleDraft,
                onValueChange = { newTitle ->
                    titleDraft = newTitle
                    onTitleChanged(newTitle)
                },
                singleLine = true,
                label = { Text(fixture.titlePlaceholder) },
                trailingIcon = {
                    IconButton(onClick = { finishTitleEditing() }) {
                        // This trailing button only ends editing. The title was already delivered
                        // keystroke by keystroke.
                        Icon(
                            symbol = CalbankSymbol.edit,
                            contentDescription = "Done editing recipe title",
                            tint = MaterialTheme.colorScheme.primary,
                            size = DpSize(width = 20.dp, height = 20.dp),
                        )
                    }
                },
                textStyle = CalbankTypeScale.headline.style.copy(textAlign = TextAlign.Center),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(
                    onDone = { finishTitleEditing() },
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .widthIn(max = 360.dp)
                    .focusRequester(titleFocusRequester),
            )
        } else {
            // Tapping the title sets titleEditing, which swaps in the text field and triggers the
            // focus effect.
            Text(
                text = recipeWorkspaceDisplayTitle(fixture),
                color = MaterialTheme.colorScheme.onSurface,
                textAlign = TextAlign.Center,
                style = CalbankTypeScale.title2.style,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = { titleEditing = true }),
            )
        }
    }
}

// Helpers that read and set the cover editing flag and title, and the container that
// lays out the ingredient rows.
// Members used here but declared elsewhere in the file:
//   private fun MutableState<String>.setCoverText(value: String)
//   @Composable fun RecipeIngredientRow(loader: WorkspaceImageLoader, ingredient: RecipeWorkspaceIngredient, isEditing: Boolean, onNameChanged: (String) -> Unit, onGramsChanged: (String) -> Unit, onDelete: () -> Unit)
private fun isCoverEditing(state: MutableState<Boolean>): Boolean = state.value

/**
 * Writes the editing flag. Composables reading the state recompose.
 */
private fun setCoverEditing(state: MutableState<Boolean>, editing: Boolean) {
    state.value = editing
}

/**
 * Current title text held in the state.
 */
private fun coverTitle(state: MutableState<String>): String = state.value

/**
 * Passing force = true clears focus even if the focused element would otherwise keep it. The
 * editing flag is lowered afterwards.
 */
private fun finishTitleEditing(focusManager: FocusManager, isEditingTitle: MutableState<Boolean>) {
    focusManager.clearFocus(force = true)
    setCoverEditing(isEditingTitle, false)
}

/** Stores the edited title and passes it on to the callback. */
private fun onCoverTitleEdited(
    onTitleChanged: (String) -> Unit,
    title: MutableState<String>,
    it: String,
) {
    // The local state is written before the callback, so the field shows the new text even if the
    // callback does not round-trip.
    title.setCoverText(it)
    onTitleChanged(it)
}

/**
 * Rounded surface holding one row per ingredient, in list order.
 */
@Composable
private fun RecipeIngredientListContainer(
    workspaceImageLoader: WorkspaceImageLoader,
    ingredients: List<RecipeWorkspaceIngredient>,
    isEditing: Boolean,
    onIngredientNameChanged: (String, String) -> Unit,
    onIngredientGramsChanged: (String, String) -> Unit,
    onDeleteIngredient: (String) -> Unit,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = CalbankShapes.continuousRoundedRectangle(16.dp),
        color = MaterialTheme.colorScheme.surfaceVariant,
    ) {
        Column(
            modifier = Modifier.padding(vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Each row's callbacks are bound to that ingredient's id, so the row passes only the
            // new value.
            ingredients.forEachIndexed { index, ingredient ->
                RecipeIngredientRow(
                    loader = workspaceImageLoader,
                    ingredient = ingredient,
                    isEditing = isEditing,
                    onNameChanged = { onIngredientNameChanged(ingredient.id, it) },
                    onGramsChanged = { onIngredientGramsChanged(ingredient.id, it) },
                    onDelete = { onDeleteIngredient(ingredient.id) },
                )

                // Divider between rows, none after the last one
                if (index < ingredients.lastIndex) {
                    // A divider inset 80 dp from the start is drawn after every row but the last.
                    // Three rows get dividers after the first and second.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 80.dp)
                            .height(1.dp)
                            .background(MaterialTheme.colorScheme.outlineVariant),
                    )
                }
            }
        }
    }
}

/**
 * Draws a single ingredient row with its thumbnail, name or grams fields, and delete button.
 */
@Composable
private fun RecipeIngredientRow(
    loader: WorkspaceImageLoader,
    ingredient: RecipeWorkspaceIngredient,
    isEditing: Boolean,
    onNameChanged: (String) -> Unit,
    onGramsChanged: (String) -> Unit,
    onDelete: () -> Unit,
) {
    // Keyed by ingredient id and isEditing. The local name resets from the fixture when edit mode
    // toggles or the row shows another ingredient, while typing within one edit session is not
    // overwritten.
    var nameState by remember(ingredient.id, isEditing) { mutableStateOf(recipeWorkspaceIngredientTitleDraft(ingredient)) }
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Image thumbnail
        Surface(
            modifier = Modifier.size(RecipeWorkspaceDimensions.rowThumbnailSize),
            shape = CalbankShapes.continuousRoundedRectangle(12.dp),
            color = MaterialTheme.colorScheme.surface
        ) {
            // The loader's version for the path is a produceState key, so a newer image at the
            // same path triggers a reload.
            val version = ingredient.imagePath?.let { loader.version(it) }
            // Peeked at 128×128 during composition. It serves as the initial value and as a key,
            // with null when there is no path.
            val present = ingredient.imagePath?.let { loader.peek(it, 128, 128) }
            val ingredientBitmap by produceState<Bitmap?>(present, loader, ingredient.imagePath, version) {
                // The state is reset to the peeked bitmap for the current keys, which is null when
                // there is no path.
                value = present
                // Without a path the producer stops, leaving the value null and the placeholder
                // icon visible.
                val path = ingredient.imagePath ?: return@produceState
                // The value was just set to the first peek, so the second peek runs only when that
                // one returned null.
                var loaded = value ?: loader.peek(path, 128, 128)
                if (loaded == null) {
                    // The load runs on Dispatchers.IO to keep the decode off the main thread. A
                    // null result leaves the value null.
                    val loadedSafe = withContext(Dispatchers.IO) {
                        loader.load(path, 128, 128)
                    }
                    if (loadedSafe != null) {
                        loaded = loadedSafe
                    }
                }
                value = loaded
            }
            // When a bitmap is present, Crop fills the square thumbnail.
            if (ingredientBitmap != null) {
                Image(
                    bitmap = ingredientBitmap!!.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            } else {
                Box(contentAlignment = Alignment.Center) {
                    // A FailedRecognition state shows the error icon. Every other state shows the
                    // camera icon.
                    val icon = when (ingredient.state) {
                        RecipeWorkspaceIngredientState.FailedRecognition -> CalbankIcons.Default.ErrorOutline
                        else -> CalbankIcons.Default.CameraAlt
                    }
                    Icon(
                        imageVector = icon,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
        }

        // The name field reads the local state. The grams field shows ingredient.gramsText
        // directly, so its text changes only after onGramsChanged updates the fixture.
        if (isEditing) {
            OutlinedTextField(
                value = nameState,
                onValueChange = {
                    nameState = it
                    onNameChanged(it)
                },
                modifier = Modifier.weight(1f).padding(start = 12.dp),
                label = { Text("Name") }
            )
            OutlinedTextField(
                value = ingredient.gramsText,
                onValueChange = onGramsChanged,
                modifier = Modifier.width(84.dp).padding(start = 8.dp),
                textStyle = CalbankTypeScale.body.style.copy(
                    fontFamily = calbankRoundedFontFamily,
                    fontWeight = FontWeight.SemiBold,
                    fontFeatureSettings = "tnum"
                ),
                label = { Text("Grams") },
                singleLine = true
            )
        } else {
            // A blank display name shows "Analyzing ingredient...". Grams are formatted by
            // formatRecipeNumber with a " g" suffix.
            Text(
                text = ingredient.displayName.ifBlank { "Analyzing ingredient..." },
                style = CalbankTypeScale.headline.style,
                modifier = Modifier.weight(1f).padding(start = 12.dp)
            )
            Text(
                text = "${formatRecipeNumber(ingredient.grams)} g",
                style = CalbankTypeScale.title3.style.copy(
                    fontFamily = calbankRoundedFontFamily,
                    fontWeight = FontWeight.SemiBold,
                    fontFeatureSettings = "tnum"
                ),
                modifier = Modifier.padding(start = 8.dp)
            )
        }

        // The delete button is present in both display and edit mode.
        IconButton(onClick = onDelete, modifier = Modifier.padding(start = 2.dp)) {
            Icon(
                imageVector = CalbankIcons.Default.delete,
                contentDescription = "Delete"
            )
        }
    }
}

/**
 * Current row name held in the state.
 */
private fun ingredientRowName(state: MutableState<String>): String = state.value

/**
 * Writes the state before forwarding the value to the callback.
 */
private fun ingredientRowOnChange(onNameChange: (String) -> Unit, state: MutableState<String>, value: String) {
    state.setIngredientRowText(value)
    onNameChange(value)
}

// Calories of the recipe's ingredients, with the energy unit per 100 g shown at the end.
@Composable
private fun RecipeUnitCaloriesSection(fixture: RecipeWorkspaceFixture) {
    // Rounded card with the calorie figure centered and the unit label pinned to the end.
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(CalbankShapes.continuousRoundedRectangle(16.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant)
                .padding(horizontal = 16.dp, vertical = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Only ingredients with a non-null caloriesPer100g become entries, each paired with its
        // grams. The factor for 1 kcal in the current display unit lets displayText convert the
        // result.
        Text(
            text =
                RecipeUnitCaloriesCalculator.displayText(
                    fixture.ingredients.mapNotNull { ingredient ->
                        ingredient.caloriesPer100g?.let {
                            RecipeUnitCaloriesCalculator.Entry(it, ingredient.grams)
                        }
                    },
                    LocalEnergyDisplayUnit.current.displayValueFromKilocalories(1.0),
                ),
            fontFamily = calbankRoundedFontFamily,
            fontWeight = FontWeight.Bold,
            style = CalbankTypeScale.title2.style.copy(fontSize = 45.sp, fontFeatureSettings = "tnum"),
        )
        // Label built from the current energy unit's symbol and "/100g".
        Text(
            text = "${LocalEnergyDisplayUnit.current.symbol}/100g",
            modifier = Modifier.align(Alignment.CenterEnd),
            fontFamily = calbankRoundedFontFamily,
            style = CalbankTypeScale.subheadline.style,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/**
 * Each of these setters assigns value. Any composable reading the state recomposes after the
 * write.
 */
private fun MutableState<Map<String, Rect>>.setUpperAreaRects(value: Map<String, Rect>) {
    this.value = value
}

private fun MutableState<String>.setUpperAreaText(value: String) {
    this.value = value
}

private fun MutableState<String>.setUpperAreaSelection(value: String) {
    this.value = value
}

private fun MutableState<Rect>.setUpperAreaRect(value: Rect) {
    this.value = value
}

private fun MutableState<Rect>.setThumbnailRect(value: Rect) {
    this.value = value
}

private fun MutableState<String>.setCoverText(value: String) {
    this.value = value
}

/**
 * Reading value inside composition subscribes the caller to later bitmap changes.
 */
private fun State<Bitmap?>.coverBitmap(): Bitmap? = value
private fun State<Bitmap?>.ingredientRowBitmap(): Bitmap? = value
private fun MutableState<String>.setIngredientRowText(value: String) {
    this.value = value
}

// The placeholder shown as the only list item while the recipe has no ingredients.
@Composable
private fun LazyItemScope.RecipeIngredientListContentEmptyState() {
    // Delegates to emptyIngredientList with the current item scope.
    ComposableSingletonsRecipeWorkspaceContentKt.emptyIngredientList(this)
}

// The whole ingredient list as one lazy item, laid out by RecipeIngredientListContainer.
@Composable
private fun RecipeIngredientListContentIngredientItem(
    loader: WorkspaceImageLoader,
    fixture: RecipeWorkspaceFixture,
    isEditing: Boolean,
    onIngredientNameChanged: (String, String) -> Unit,
    onIngredientGramsChanged: (String, String) -> Unit,
    onDeleteIngredient: (String) -> Unit,
    scope: LazyItemScope,
) {
    // Only the fixture's ingredient list, the editing flag and the callbacks are forwarded.
    RecipeIngredientListContainer(
        workspaceImageLoader = loader,
        ingredients = fixture.ingredients,
        isEditing = isEditing,
        onIngredientNameChanged = onIngredientNameChanged,
        onIngredientGramsChanged = onIngredientGramsChanged,
        onDeleteIngredient = onDeleteIngredient,
    )
}
