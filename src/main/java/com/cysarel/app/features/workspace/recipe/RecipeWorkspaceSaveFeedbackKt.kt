/*
 * Maps each save outcome from the runtime to UI feedback. The three saved outcomes clear the draft
 * and carry a status. The two failure outcomes keep the draft and report LocalStorage as the
 * reason. Only LocalSaveFailed adds a diagnostic, which records the recipe source, the save_local
 * operation and the outcome's message as its detail.
 */
package com.cysarel.app.features.workspace.recipe

import com.cysarel.app.app.runtime.WorkspaceRecipeSaveOutcome
import com.cysarel.app.features.workspace.feedback.WorkspaceDiagnostic
import com.cysarel.app.features.workspace.feedback.WorkspaceDiagnosticSource

internal fun recipeWorkspaceSaveFeedback(outcome: WorkspaceRecipeSaveOutcome): RecipeWorkspaceSaveFeedback = when (outcome) {
    is WorkspaceRecipeSaveOutcome.SavedAndSynchronized -> RecipeWorkspaceSaveFeedback(
        clearsWorkspaceDraft = true,
        status = RecipeWorkspaceSaveStatus.Synchronized,
    )

    is WorkspaceRecipeSaveOutcome.SavedLocallyWithoutAccount -> RecipeWorkspaceSaveFeedback(
        clearsWorkspaceDraft = true,
        status = RecipeWorkspaceSaveStatus.LocallyWithoutAccount,
    )

    is WorkspaceRecipeSaveOutcome.SavedLocallyAwaitingSync -> RecipeWorkspaceSaveFeedback(
        clearsWorkspaceDraft = true,
        status = RecipeWorkspaceSaveStatus.LocallyAwaitingSync,
    )

    // Matched by equality rather than by type, and it carries no message, so no diagnostic is
    // attached.
    WorkspaceRecipeSaveOutcome.LocalStorageUnavailable -> RecipeWorkspaceSaveFeedback(
        clearsWorkspaceDraft = false,
        failureReason = RecipeWorkspaceFailureReason.LocalStorage,
    )

    is WorkspaceRecipeSaveOutcome.LocalSaveFailed -> RecipeWorkspaceSaveFeedback(
        clearsWorkspaceDraft = false,
        failureReason = RecipeWorkspaceFailureReason.LocalStorage,
        diagnostic = WorkspaceDiagnostic(
            source = WorkspaceDiagnosticSource.Recipe,
            operation = "save_local",
            detail = outcome.message,
        ),
    )
}
