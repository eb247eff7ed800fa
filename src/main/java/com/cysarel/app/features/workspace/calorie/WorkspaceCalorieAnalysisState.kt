package com.cysarel.app.features.workspace.calorie

import com.cysarel.app.data.remote.FoodAnalysisImagePayload
import com.cysarel.app.domain.analysis.FoodAnalysisResult

/**
 * Analysis state for one Add mode photo.
 */
sealed interface WorkspaceCalorieAnalysisState {
    /** No payload is available yet; the default for photos without a stored state. */
    data object Processing : WorkspaceCalorieAnalysisState

    /** An image payload is ready for analysis. */
    data class Ready(val payload: FoodAnalysisImagePayload) : WorkspaceCalorieAnalysisState

    /** Analysis finished with a result for this photo. */
    data class Succeeded(
        val payload: FoodAnalysisImagePayload,
        val result: FoodAnalysisResult
    ) : WorkspaceCalorieAnalysisState

    /** The payload was kept locally. */
    data class SavedLocally(val payload: FoodAnalysisImagePayload) : WorkspaceCalorieAnalysisState

    /** Analysis failed; the payload is retained when available. */
    data class Failed(
        val payload: FoodAnalysisImagePayload?,
        val message: String
    ) : WorkspaceCalorieAnalysisState

    /** The payload is being submitted for analysis. */
    data class Submitting(val payload: FoodAnalysisImagePayload) : WorkspaceCalorieAnalysisState
}
