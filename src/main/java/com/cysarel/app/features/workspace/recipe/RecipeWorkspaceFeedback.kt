/*
 * Describes feedback the recipe workspace emits: a save with its status, an ingredient removal or
 * its undo, or a warning or failure.
 */
package com.cysarel.app.features.workspace.recipe

import com.cysarel.app.features.workspace.feedback.WorkspaceDiagnostic

sealed interface RecipeWorkspaceFeedback {
    data class Saved(val status: RecipeWorkspaceSaveStatus) : RecipeWorkspaceFeedback

    data object IngredientRemoved : RecipeWorkspaceFeedback

    data object IngredientRemovalUndone : RecipeWorkspaceFeedback

    /**
     * Warning and Failed hold the same fields; only the type separates them.
     */
    data class Warning(
        val reason: RecipeWorkspaceFailureReason,
        val diagnostic: WorkspaceDiagnostic? = null,
    ) : RecipeWorkspaceFeedback

    data class Failed(
        val reason: RecipeWorkspaceFailureReason,
        val diagnostic: WorkspaceDiagnostic? = null,
    ) : RecipeWorkspaceFeedback
}
