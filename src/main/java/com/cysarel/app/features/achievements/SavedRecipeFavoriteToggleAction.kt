/*
 * Flips a saved recipe's favorite flag in a coroutine when invoked, writing through the runtime's
 * favorite write repository. Only an Updated result notifies the runtime. Any other result,
 * including null when that repository is absent, sets the error message, and the list is reloaded
 * every time.
 */
package com.cysarel.app.features.achievements

import androidx.compose.runtime.MutableState
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.data.local.RecipeFavoriteWriteResult
import com.cysarel.app.data.local.RecipeLocalRepository
import com.cysarel.app.domain.recipes.LocalSavedRecipe
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SavedRecipeFavoriteToggleAction(
    private val scope: CoroutineScope,
    private val owner: UUID,
    private val runtime: CalbankAppRuntime,
    private val recipe: LocalSavedRecipe,
    private val actionError: MutableState<String?>,
    private val repository: RecipeLocalRepository?,
    private val recipes: MutableState<List<LocalSavedRecipe>>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // The new value is the negation of the captured recipe's flag, so it is fixed when
            // this action is built and not read at write time.
            when (
                val result = runtime.recipeFavoriteWriteRepository?.setFavorite(
                    ownerUserId = owner,
                    recipeId = recipe.id,
                    isFavorite = recipe.isFavorite.not(),
                )
            ) {
                is RecipeFavoriteWriteResult.Updated -> {
                    runtime.onFavoriteWriteCommitted(owner)
                }
                else -> {
                    actionError.value = "Couldn't update this recipe."
                }
            }
            // The reload goes through the local recipe repository, not the favorite writer.
            reloadRecipes(
                scope = scope,
                repository = repository,
                recipes = recipes,
                ownerUserId = owner,
            )
        }
    }
}
