/*
 * Holds the restored analysis states, keyed by photo id, for restore's caller.
 */
package com.cysarel.app.features.workspace.calorie

data class WorkspaceFoodAnalysisRestorationResult(
    val analysisStatesByPhotoId: Map<String, WorkspaceCalorieAnalysisState>,
)
