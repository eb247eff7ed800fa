/*
 * Outcome of persisting a calorie removal: success yields an undo token, and failure yields
 * feedback.
 */
package com.cysarel.app.features.workspace.calorie

sealed interface WorkspaceCalorieRemovalPersistence {
    data class Succeeded(
        val token: WorkspaceCalorieUndoToken
    ) : WorkspaceCalorieRemovalPersistence

    data class Failed(
        val feedback: WorkspaceCalorieFeedback
    ) : WorkspaceCalorieRemovalPersistence
}
