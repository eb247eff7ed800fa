/*
 * Tells the workspace how to react to a save: whether to clear the draft, and a success status or
 * a failure reason with an optional diagnostic.
 */
package com.cysarel.app.features.workspace.recipe

import com.cysarel.app.features.workspace.feedback.WorkspaceDiagnostic

data class RecipeWorkspaceSaveFeedback(
    val clearsWorkspaceDraft: Boolean,
    val status: RecipeWorkspaceSaveStatus? = null,
    val failureReason: RecipeWorkspaceFailureReason? = null,
    val diagnostic: WorkspaceDiagnostic? = null,
)
