/*
 * Carries the restored draft photos together with their calorie analysis states, keyed by photo
 * id.
 */
package com.cysarel.app.features.workspace.persistence

import com.cysarel.app.features.workspace.WorkspacePhoto
import com.cysarel.app.features.workspace.calorie.WorkspaceCalorieAnalysisState

data class WorkspaceDraftRestorationResult(
    val photos: List<WorkspacePhoto>,
    val calorieAnalysisStatesByPhotoId: Map<String, WorkspaceCalorieAnalysisState>,
)
