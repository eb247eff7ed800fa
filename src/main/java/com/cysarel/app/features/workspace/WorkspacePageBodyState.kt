/*
 * Immutable snapshot of everything the workspace page body shows: calorie photos with per-photo
 * state, photo pairs, recipe photos and presentation, scale status and capture records, and
 * camera, undo and layout flags. Because it is a data class of vals, any change means building a
 * new instance, usually through copy().
 */
package com.cysarel.app.features.workspace

import com.cysarel.app.domain.analysis.WorkspaceFoodWarmupState
import com.cysarel.app.domain.scale.ScaleCaptureRecord
import com.cysarel.app.domain.scale.WorkspaceScaleStatus
import com.cysarel.app.domain.workspace.RecipeWorkspaceFixture
import com.cysarel.app.domain.workspace.WorkspaceMode
import com.cysarel.app.features.workspace.calorie.WorkspaceCalorieAnalysisState
import com.cysarel.app.features.workspace.recipe.RecipeWorkspacePresentation

/**
 * Both calorie maps are keyed by a String photo id. Warmup values are nullable, so get() returns
 * null both for a missing key and for a key stored with null, and only containsKey tells them
 * apart.
 */
data class WorkspacePageBodyState(
    val selectedMode: WorkspaceMode,
    val caloriePhotos: List<WorkspacePhoto>,
    val calorieAnalysisStatesByPhotoId: Map<String, WorkspaceCalorieAnalysisState>,
    val calorieWarmupStatesByPhotoId: Map<String, WorkspaceFoodWarmupState?>,
    val photoPairs: List<WorkspacePhotoPair>,
    val recipePhotos: List<WorkspacePhoto>,
    val recipeFixture: RecipeWorkspaceFixture,
    val recipePresentation: RecipeWorkspacePresentation,
    val scaleStatus: WorkspaceScaleStatus,
    val scaleCaptureRecords: List<ScaleCaptureRecord>,
    val cameraCollapseProgress: Float,
    val stableReadoutHighlighted: Boolean,
    val showCalorieDeveloperControls: Boolean,
    val cameraPermissionGranted: Boolean,
    val cameraCollapsed: Boolean,
    val undoVisible: Boolean,
    val undoProgress: Float,
    val photoColumns: Int,
)
