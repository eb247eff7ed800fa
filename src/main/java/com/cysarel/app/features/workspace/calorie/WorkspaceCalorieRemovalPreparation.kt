/*
 * Outcome of preparing a calorie removal: either a pending removal that is ready, or a rejection
 * with feedback.
 */
package com.cysarel.app.features.workspace.calorie

sealed interface WorkspaceCalorieRemovalPreparation {
    data class Ready(
        val pending: WorkspaceCaloriePendingRemoval
    ) : WorkspaceCalorieRemovalPreparation

    data class Rejected(
        val feedback: WorkspaceCalorieFeedback
    ) : WorkspaceCalorieRemovalPreparation
}
