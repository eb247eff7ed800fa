package com.cysarel.app.features.workspace.recipe

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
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

internal const val RECIPE_COVER_PLACEHOLDER_ASPECT_RATIO = 1.0f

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
    // Zero or negative limits throw rather than producing an empty or inverted size.
    require(maximumWidthPx > 0f) { "Recipe cover maximum width must be positive." }
    require(maximumHeightPx > 0f) { "Recipe cover maximum height must be positive." }
    // A zero ratio would divide by zero when the height is derived below, so it throws
    // IllegalArgumentException instead.
    require(aspectRatio > 0f) { "Recipe cover aspect ratio must be positive." }
    // Width is capped by both limits, and the height follows from the width. For a 400 by 300 box
    // at ratio 2, min(400, 600) gives 400 wide and 200 high. At ratio 0.5, min(400, 150) gives 150
    // wide and 300 high.
    val widthPx = minOf(maximumWidthPx, maximumHeightPx * aspectRatio)
    return RecipeCoverDisplaySizePx(widthPx = widthPx, heightPx = widthPx / aspectRatio)
}

@Composable
internal fun RecipeModeContent(
    modifier: Modifier,
    workspaceImageLoader: WorkspaceImageLoader,
    photos: List<WorkspacePhoto>,
    fixture: RecipeWorkspaceFixture,
    presentation: RecipeWorkspacePresentation,
    scaleStatus: WorkspaceScaleStatus,
    actions: WorkspaceRecipeContentActions,
) {
    // Only one of the ingredient list and the capture area is shown, never both.
    if (presentation.isIngredientListPresented) {
        // Box draws its children in order, so the undo control laid out after the list sits on top
        // of it at the bottom edge.
        Box(
            modifier = modifier
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            RecipeIngredientListContent(
                modifier = Modifier.fillMaxSize(),
                imageLoader = workspaceImageLoader,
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
                        visibility = actions.undoVisible,
                        progress = actions.undoProgress,
                        onUndo = actions.onUndo,
                    )
                },
            )
        }
    } else {
        // The capture area receives only photos taken in recipe mode, never the full list.
        RecipeCaptureUpperArea(
            modifier = modifier,
            imageLoader = workspaceImageLoader,
            photos = recipeCapturePhotos(photos),
            status = scaleStatus,
            onShowIngredientList = actions.onShowIngredientList,
            onDeleteCapturePhoto = actions.onDeleteCapturePhoto,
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
