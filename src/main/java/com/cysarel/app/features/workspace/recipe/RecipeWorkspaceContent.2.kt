package com.cysarel.app.features.workspace.recipe

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.cysarel.app.domain.scale.WorkspaceScaleStatus
import com.cysarel.app.features.workspace.WorkspaceBottomControlDimensions
import com.cysarel.app.features.workspace.WorkspaceBottomControlsLayout
import com.cysarel.app.features.workspace.WorkspaceImageLoader
import com.cysarel.app.features.workspace.WorkspacePhoto
import com.cysarel.app.features.workspace.WorkspacePhotoGridDimensions
import com.cysarel.app.features.workspace.WorkspaceScaleReadout
import com.cysarel.app.features.workspace.WorkspaceUndoControl
import com.cysarel.app.features.workspace.workspaceRainbowBorderReserve
import kotlin.math.roundToInt

// Recipe capture area: the photo grid, the bottom controls and the overlay
// thumbnail of the selected photo.
@Composable
private fun RecipeCaptureUpperArea(
    modifier: Modifier,
    workspaceImageLoader: WorkspaceImageLoader,
    photos: List<WorkspacePhoto>,
    scaleStatus: WorkspaceScaleStatus,
    onShowIngredientList: () -> Unit,
    onDeletePhoto: (workspaceSlotId: String) -> Unit,
    undoVisible: Boolean,
    undoProgress: Float,
    onUndo: () -> Unit,
) {
    // Keyed by photo id, plus the literal "trash" key for the trash control's bounds. The drag hit
    // test and the overlay position both read from this map.
    var photoBounds by remember { mutableStateOf<Map<String, Rect>>(emptyMap()) }
    var selectedPhotoId by remember { mutableStateOf<String?>(null) }
    var selectedDragOffset by remember { mutableStateOf(Offset.Zero) }
    var activeDeleteTarget by remember { mutableStateOf<String?>(null) }
    var screenBounds by remember { mutableStateOf<Rect?>(null) }

    fun updateBounds(
        id: String,
        bounds: Rect,
    ) {
        // Writes a new map rather than changing the old one. Only a new value assigned to the
        // state is seen as a change, so editing in place would not trigger recomposition.
        photoBounds =
            photoBounds.toMutableMap().also {
                it[id] = bounds
            }
    }

    fun clearSelection() {
        selectedPhotoId = null
        selectedDragOffset = Offset.Zero
        activeDeleteTarget = null
    }

    Box(
        modifier =
            modifier.onGloballyPositioned {
                // The overlay's offset subtracts these bounds from a tile's bounds. Tile bounds
                // must be in the same root coordinates, or the lifted copy lands away from its
                // tile.
                screenBounds = it.boundsInRoot()
            },
    ) {
        if (photos.isNotEmpty()) {
            LazyVerticalGrid(
                columns = GridCells.Fixed(4),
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
                // Grid items are keyed by workspaceSlotId, while selection and bounds use
                // photo.id. Both must stay stable while a drag is in progress.
                items(
                    photos,
                    key = { it.workspaceSlotId },
                ) { photo ->
                    RecipeCapturePhotoThumbnail(
                        photo = photo,
                        loader = workspaceImageLoader,
                        selected = selectedPhotoId == photo.id,
                        onBoundsChanged = { updateBounds(photo.id, it) },
                        onDrag = { dragAmount ->
                            selectedDragOffset += dragAmount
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
                                    // Re-evaluated on every drag step, using the tile's last
                                    // reported bounds plus the summed offset. For example, a
                                    // center of (100, 400) with an offset of (-60, 300) tests the
                                    // point (40, 700).
                                    null
                                }
                        },
                        onDragStart = { id, _ ->
                            selectedPhotoId = id
                            selectedDragOffset = Offset.Zero
                        },
                        onDragEnd = {
                            if (activeDeleteTarget == "trash") {
                                // Deletes only if the finger was over the trash on the last drag
                                // step. A cancelled drag never deletes.
                                onDeletePhoto(photo.workspaceSlotId)
                            }
                            clearSelection()
                        },
                        onDragCancel = { _, _ -> clearSelection() },
                        onDoubleTapDismiss = {},
                        dimmed = false,
                    )
                }
            }
        }
        // The controls sit at zIndex 1, above the grid at 0 and below the overlay at 100. A
        // dragged tile stays visible over the trash.
        WorkspaceBottomControlsLayout(
            modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().zIndex(1f).padding(
                horizontal = WorkspaceBottomControlDimensions.horizontalPadding,
                vertical = WorkspaceBottomControlDimensions.verticalPadding,
            ),
            leftControl = {
                RecipeTrashControl(
                    selected = activeDeleteTarget == "trash",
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
                RecipeCalControl(onShowIngredientList = onShowIngredientList)
            },
        )
        // The overlay needs three things: the selected photo still in the list, its bounds, and
        // the Box's bounds. If any is missing, nothing is drawn.
        val selectedPhoto = photos.firstOrNull { it.id == selectedPhotoId }
        val selectedBounds = selectedPhotoId?.let { photoBounds[it] }
        val captureBounds = screenBounds
        if (selectedPhoto != null && selectedBounds != null && captureBounds != null) {
            // Selected photo drawn above the grid and controls, following the drag offset.
            val density = LocalDensity.current
            // The overlay grows by this reserve on every side and shifts left and up by it, so the
            // rainbow border fits around the tile. For example, an 80 px tile with an 8 px reserve
            // gives a 96 px overlay that starts 8 px before the tile.
            val rainbowBorderReservePx = with(density) { workspaceRainbowBorderReserve.toPx() }
            Box(
                modifier =
                    Modifier.zIndex(100f).offset {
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
                        // The overlay is drawn translucent. With clipping off, anything drawn past
                        // the overlay's bounds still shows.
                        alpha = 0.82f
                        clip = false
                    },
            ) {
                // This copy has no-op callbacks. It never overwrites the tile's stored bounds and
                // never starts a drag of its own.
                RecipeCapturePhotoThumbnail(
                    photo = selectedPhoto,
                    loader = workspaceImageLoader,
                    selected = true,
                    onBoundsChanged = {},
                    onDrag = {},
                    onDragStart = { _, _ -> },
                    onDragEnd = {},
                    onDragCancel = { _, _ -> },
                    onDoubleTapDismiss = {},
                    dimmed = true,
                )
            }
        }
    }
}
