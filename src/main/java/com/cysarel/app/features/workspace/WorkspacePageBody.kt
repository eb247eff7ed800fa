/*
 * Lays out the workspace screen body as a vertical column, with the mode-specific content on top
 * and the inline camera surface beneath it. It keeps no state of its own. It reads every value
 * from the state holder and forwards every event through the actions bundle. Mode selection and
 * collapse progress leave the camera surface through callbacks. The same state.selectedMode and
 * state.cameraCollapseProgress come back down to the children, so the caller must update state
 * from those callbacks for the screen to follow.
 */
package com.cysarel.app.features.workspace

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import com.cysarel.app.features.workspace.camera.InlineCameraController
import com.cysarel.app.features.workspace.camera.WorkspaceCameraSurface

/**
 * The camera surface receives only the collapsed flag, while the collapse progress value goes to
 * the mode content, so the content can react to the camera's animation.
 */
@Composable
fun WorkspacePageBody(
    state: WorkspacePageBodyState,
    actions: WorkspacePageBodyActions,
    inlineCameraController: InlineCameraController,
    workspaceImageLoader: WorkspaceImageLoader,
    innerPadding: PaddingValues,
    cameraBottomReserve: Dp,
) {
    // innerPadding is applied once here, so both children sit inside it, and fillMaxSize gives the
    // column the full height that the weighted child divides.
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .padding(innerPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // With weight(1f), Compose measures the unweighted camera surface first and gives this
        // content the remaining height. For example, an 800dp column with a 300dp camera leaves
        // 500dp here, so the content grows as the camera shrinks.
        WorkspaceModeContent(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            selectedMode = state.selectedMode,
            workspaceImageLoader = workspaceImageLoader,
            caloriePhotos = state.caloriePhotos,
            calorieAnalysisStatesByPhotoId = state.calorieAnalysisStatesByPhotoId,
            calorieWarmupStatesByPhotoId = state.calorieWarmupStatesByPhotoId,
            photoPairs = state.photoPairs,
            recipePhotos = state.recipePhotos,
            recipeFixture = state.recipeFixture,
            recipePresentation = state.recipePresentation,
            scaleStatus = state.scaleStatus,
            scaleCaptureRecords = state.scaleCaptureRecords,
            cameraCollapseProgress = state.cameraCollapseProgress,
            stableReadoutHighlighted = state.stableReadoutHighlighted,
            showCalorieDeveloperControls = state.showCalorieDeveloperControls,
            calorieActions = actions.calorie,
            recipeActions = actions.recipe,
            scaleActions = actions.scale,
            undoVisible = state.undoVisible,
            undoProgress = state.undoProgress,
            onUndo = actions.onUndo,
            photoColumns = state.photoColumns,
        )

        // Placed last, so it sits at the bottom of the column. cameraBottomReserve becomes its bottom
        // collapsed height.
        WorkspaceCameraSurface(
            controller = inlineCameraController,
            permissionGranted = state.cameraPermissionGranted,
            isCollapsed = state.cameraCollapsed,
            selectedMode = state.selectedMode,
            onCollapseRequested = actions.onCollapseCamera,
            onCollapseProgressChanged = actions.onCameraCollapseProgressChanged,
            onModeSelected = actions.onModeSelected,
            bottomReserve = cameraBottomReserve,
        )
    }
}
