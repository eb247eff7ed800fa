/*
 * Models a recipe capture outcome: an imported photo with optional feedback, or a failure that
 * always carries feedback.
 */
package com.cysarel.app.features.workspace.recipe

import com.cysarel.app.features.workspace.WorkspacePhoto

sealed interface RecipeWorkspaceCaptureResult {
    data class Imported(
        val photo: WorkspacePhoto,
        val feedback: RecipeWorkspaceFeedback? = null,
    ) : RecipeWorkspaceCaptureResult

    data class Failed(
        val feedback: RecipeWorkspaceFeedback,
    ) : RecipeWorkspaceCaptureResult
}
