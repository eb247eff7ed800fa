/*
 * Outcome returned by replaceCover: Succeeded carries a path that may be null, and Failed carries
 * feedback.
 */
package com.cysarel.app.features.workspace.recipe

sealed interface RecipeWorkspaceCoverResult {
    data class Succeeded(val path: String?) : RecipeWorkspaceCoverResult

    data class Failed(val feedback: RecipeWorkspaceFeedback) : RecipeWorkspaceCoverResult
}
