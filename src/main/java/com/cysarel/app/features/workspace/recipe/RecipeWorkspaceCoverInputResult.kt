/*
 * Outcome of one cover input: Ignored when nothing was used, Failed when staging or replacing
 * threw, otherwise Processed.
 */
package com.cysarel.app.features.workspace.recipe

sealed interface RecipeWorkspaceCoverInputResult {
    data object Ignored : RecipeWorkspaceCoverInputResult

    data class Failed(val feedback: RecipeWorkspaceFeedback) : RecipeWorkspaceCoverInputResult

    data class Processed(val result: RecipeWorkspaceCoverResult) :
        RecipeWorkspaceCoverInputResult
}
