/*
 * Bundles one user's sync inputs into a suspending callable that forwards them to syncRecipes in a
 * single call.
 */
package com.cysarel.app.features.achievements

import androidx.compose.runtime.MutableState
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.data.local.RecipeLocalRepository
import com.cysarel.app.domain.auth.LocalAuthSessionState
import com.cysarel.app.domain.recipes.LocalSavedRecipe
import java.util.UUID

internal class SavedRecipesSyncAction(
    private val userId: UUID,
    private val authState: LocalAuthSessionState,
    private val runtime: CalbankAppRuntime,
    private val repository: RecipeLocalRepository?,
    private val pullRefreshInProgress: MutableState<Boolean>,
    private val syncing: MutableState<Boolean>,
    private val actionError: MutableState<String?>,
    private val recipes: MutableState<List<LocalSavedRecipe>>,
    private val error: MutableState<String?>,
) {
    /**
     * The user id becomes the display owner, and every call asks to replace the existing snapshot
     * and force reconciliation. The flag and error states are passed on unchanged, so any updates
     * to them happen inside syncRecipes.
     */
    suspend operator fun invoke() {
        syncRecipes(
            authState = authState,
            runtime = runtime,
            repository = repository,
            pullRefreshInProgress = pullRefreshInProgress,
            syncing = syncing,
            actionError = actionError,
            recipes = recipes,
            error = error,
            displayOwnerUserId = userId,
            replaceExistingSnapshot = true,
            forceReconcile = true,
        )
    }
}
