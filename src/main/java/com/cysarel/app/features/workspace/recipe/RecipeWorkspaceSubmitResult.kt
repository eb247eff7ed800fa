/*
 * Outcome of a recipe submit: success carries Saved feedback, failure any feedback.
 */
package com.cysarel.app.features.workspace.recipe

sealed interface RecipeWorkspaceSubmitResult {
    data class Succeeded(val feedback: RecipeWorkspaceFeedback.Saved) : RecipeWorkspaceSubmitResult
    data class Failed(val feedback: RecipeWorkspaceFeedback) : RecipeWorkspaceSubmitResult
}
