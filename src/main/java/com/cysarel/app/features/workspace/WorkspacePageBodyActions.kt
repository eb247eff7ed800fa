/*
 * Groups every callback WorkspacePageBody passes down: the three per-mode action sets and onUndo
 * go to the mode content, while the collapse, progress and mode-selection lambdas go to the camera
 * surface.
 */
package com.cysarel.app.features.workspace

import com.cysarel.app.domain.workspace.WorkspaceMode
import com.cysarel.app.features.workspace.calorie.WorkspaceCalorieContentActions
import com.cysarel.app.features.workspace.recipe.WorkspaceRecipeContentActions
import com.cysarel.app.features.workspace.scale.WorkspaceScaleContentActions

data class WorkspacePageBodyActions(
    val calorie: WorkspaceCalorieContentActions,
    val recipe: WorkspaceRecipeContentActions,
    val scale: WorkspaceScaleContentActions,
    val onCollapseCamera: () -> Unit,
    val onCameraCollapseProgressChanged: (Float) -> Unit,
    val onModeSelected: (WorkspaceMode) -> Unit,
    val onUndo: () -> Unit,
)
