package com.cysarel.app.features.workspace

import com.cysarel.app.features.workspace.recipe.RecipeWorkspaceCaptureResult

/** Receives recipe capture results for workspace photos. */
interface WorkspacePhotoRecipeIntakeAdapter {
    /**
     * replacementTargetId may be null, so implementations must handle its absence.
     */
    fun applyCaptureResult(
        result: RecipeWorkspaceCaptureResult,
        temporaryPhotoId: String,
        replacementTargetId: String?,
    )
}
