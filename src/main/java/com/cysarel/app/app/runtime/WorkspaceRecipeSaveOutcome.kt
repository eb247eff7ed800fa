/*
 * Closed set of outcomes for one recipe save. The three saved cases each carry the recipe's UUID;
 * the two failure cases carry none or only a message.
 */
package com.cysarel.app.app.runtime

import java.util.UUID

sealed interface WorkspaceRecipeSaveOutcome {
    data class SavedAndSynchronized(val recipeId: UUID) : WorkspaceRecipeSaveOutcome

    data class SavedLocallyAwaitingSync(
        val recipeId: UUID,
        val syncResult: AuthenticatedRemoteSyncResult? = null,
    ) : WorkspaceRecipeSaveOutcome

    data class SavedLocallyWithoutAccount(val recipeId: UUID) : WorkspaceRecipeSaveOutcome

    data object LocalStorageUnavailable : WorkspaceRecipeSaveOutcome

    data class LocalSaveFailed(val message: String) : WorkspaceRecipeSaveOutcome
}
