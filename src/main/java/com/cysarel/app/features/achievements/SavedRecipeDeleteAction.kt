/*
 * Deletes one saved recipe in a coroutine when invoked as a no-argument callback. It soft-deletes
 * the recipe for the owner through the repository. On success it tells the runtime about the
 * commit, on failure it sets the error message, and in both cases it reloads the recipe list.
 */
package com.cysarel.app.features.achievements

import androidx.compose.runtime.MutableState
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.data.local.RecipeLocalRepository
import com.cysarel.app.domain.recipes.LocalSavedRecipe
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SavedRecipeDeleteAction(
    private val scope: CoroutineScope,
    private val owner: UUID,
    private val repository: RecipeLocalRepository?,
    private val recipe: LocalSavedRecipe,
    private val runtime: CalbankAppRuntime,
    private val actionError: MutableState<String?>,
    private val recipes: MutableState<List<LocalSavedRecipe>>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // A null repository gives null, which is not equal to true, so a missing repository
            // counts as a failed delete.
            val deleted = repository?.softDeleteRecipe(
                recipeId = recipe.id,
                ownerUserId = owner,
            ) == true
            if (deleted) {
                runtime.onRecipeWriteCommitted(owner)
            } else {
                actionError.value = "Couldn't delete this recipe."
            }
            reloadRecipes(
                scope = scope,
                repository = repository,
                recipes = recipes,
                ownerUserId = owner,
            )
        }
    }
}
