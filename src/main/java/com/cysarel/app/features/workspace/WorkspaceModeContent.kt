/*
 * Shows one of three workspace pages (calorie, recipe or scale), chosen by the selected mode, and
 * hands each page only the state and callbacks it takes. The caller owns all state and actions,
 * and this code only forwards them. The image loader, photo column count and scale status are
 * shared inputs. Undo visibility, progress and callback are merged into the calorie and recipe
 * action objects, while the scale page gets its actions unchanged.
 */
package com.cysarel.app.features.workspace

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex

import com.cysarel.app.domain.analysis.WorkspaceFoodWarmupState
import com.cysarel.app.domain.scale.ScaleCaptureRecord
import com.cysarel.app.domain.scale.WorkspaceScaleStatus
import com.cysarel.app.domain.workspace.RecipeWorkspaceFixture
import com.cysarel.app.domain.workspace.WorkspaceMode
import com.cysarel.app.features.workspace.calorie.CalorieModeContent
import com.cysarel.app.features.workspace.calorie.WorkspaceCalorieAnalysisState
import com.cysarel.app.features.workspace.calorie.WorkspaceCalorieContentActions
import com.cysarel.app.features.workspace.recipe.RecipeModeContent
import com.cysarel.app.features.workspace.recipe.RecipeWorkspacePresentation
import com.cysarel.app.features.workspace.recipe.WorkspaceRecipeContentActions
import com.cysarel.app.features.workspace.scale.ScaleModeContent
import com.cysarel.app.features.workspace.scale.WorkspaceScaleContentActions

/**
 * Because one `when` branch is composed at a time, switching modes removes the previous page from
 * composition, so anything a page keeps with plain remember is dropped when the user leaves that
 * mode.
 */
@Composable
internal fun WorkspaceModeContent(
    modifier: Modifier,
    selectedMode: WorkspaceMode,
    workspaceImageLoader: WorkspaceImageLoader,
    caloriePhotos: List<WorkspacePhoto>,
    calorieAnalysisStatesByPhotoId: Map<String, WorkspaceCalorieAnalysisState>,
    calorieWarmupStatesByPhotoId: Map<String, WorkspaceFoodWarmupState?>,
    photoPairs: List<WorkspacePhotoPair>,
    recipePhotos: List<WorkspacePhoto>,
    recipeFixture: RecipeWorkspaceFixture,
    recipePresentation: RecipeWorkspacePresentation,
    scaleStatus: WorkspaceScaleStatus,
    scaleCaptureRecords: List<ScaleCaptureRecord>,
    cameraCollapseProgress: Float,
    stableReadoutHighlighted: Boolean,
    showCalorieDeveloperControls: Boolean,
    calorieActions: WorkspaceCalorieContentActions,
    recipeActions: WorkspaceRecipeContentActions,
    scaleActions: WorkspaceScaleContentActions,
    undoVisible: Boolean,
    undoProgress: Float,
    photoColumns: Int,
    onUndo: () -> Unit
) {
    // Only the selected mode's page is composed; the Scale page is drawn above sibling layers.
    Box(
        modifier = modifier
            .fillMaxSize()
            .zIndex(if (selectedMode == WorkspaceMode.Scale) 1f else 0f),
        contentAlignment = Alignment.TopStart
    ) {
        // Each branch applies a fresh Modifier.fillMaxSize, so the caller's modifier and the
        // zIndex act only on the enclosing Box, never on the page itself.
        when (selectedMode) {
            // The copy call replaces any undo fields in calorieActions with the shared undo state.
            // For example, with undoVisible true and undoProgress 0.4, the page sees those values
            // whatever calorieActions held. A new actions object is built on each recomposition.
            WorkspaceMode.Calorie -> CalorieModeContent(
                modifier = Modifier.fillMaxSize(),
                imageLoader = workspaceImageLoader,
                photos = caloriePhotos,
                photoColumns = photoColumns,
                analysisStatesByPhotoId = calorieAnalysisStatesByPhotoId,
                warmupStatesByPhotoId = calorieWarmupStatesByPhotoId,
                showDeveloperControls = showCalorieDeveloperControls,
                photoPairs = photoPairs,
                scaleStatus = scaleStatus,
                actions = calorieActions.copy(
                    undoVisible = undoVisible,
                    undoProgress = undoProgress,
                    onUndo = onUndo
                )
            )

            // Gets the same undo merge as the calorie page, so both pages show one undo state. It
            // also takes the fixture, the presentation and the scale status.
            WorkspaceMode.Recipe -> RecipeModeContent(
                modifier = Modifier.fillMaxSize(),
                workspaceImageLoader = workspaceImageLoader,
                photos = recipePhotos,
                photoColumns = photoColumns,
                fixture = recipeFixture,
                presentation = recipePresentation,
                scaleStatus = scaleStatus,
                actions = recipeActions.copy(
                    undoVisible = undoVisible,
                    undoProgress = undoProgress,
                    onUndo = onUndo
                )
            )

            // Only this page receives cameraCollapseProgress, stableReadoutHighlighted and the
            // capture records, so those inputs do nothing in other modes. It gets no undo state,
            // photos or column count.
            WorkspaceMode.Scale -> ScaleModeContent(
                modifier = Modifier.fillMaxSize(),
                status = scaleStatus,
                records = scaleCaptureRecords,
                cameraCollapseProgress = cameraCollapseProgress,
                stableReadoutHighlighted = stableReadoutHighlighted,
                actions = scaleActions
            )
        }
    }
}
