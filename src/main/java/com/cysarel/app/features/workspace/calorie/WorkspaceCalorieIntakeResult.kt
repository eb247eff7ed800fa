/*
 * Holds the outcome of an intake: either an imported photo with its analysis state and optional
 * warmup candidate, or a failure carrying feedback alone.
 */
package com.cysarel.app.features.workspace.calorie

import com.cysarel.app.features.workspace.WorkspacePhoto

sealed interface WorkspaceCalorieIntakeResult {
    data class Imported(
        val photo: WorkspacePhoto,
        val analysisState: WorkspaceCalorieAnalysisState,
        val warmupCandidate: WorkspacePhoto?,
        val feedback: WorkspaceCalorieFeedback? = null
    ) : WorkspaceCalorieIntakeResult

    data class Failed(val feedback: WorkspaceCalorieFeedback) : WorkspaceCalorieIntakeResult
}
