/*
 * Renders one row of a lazy list of saved recipes: it picks the recipe at the given index, builds
 * its display item and passes it to SavedRecipeRow with reveal, select, favorite and delete
 * callbacks. The screen-level MutableState holders (revealed row id, selection, recipe list and
 * action error) go into those callback objects, so each row writes straight back into shared
 * screen state. A row counts as revealed only when its recipe id equals activeRecipeRevealRowId.
 */
package com.cysarel.app.features.achievements

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.data.local.PendingSyncIndicators
import com.cysarel.app.data.local.RecipeLocalRepository
import com.cysarel.app.domain.recipes.LocalSavedRecipe

import java.util.UUID

import kotlinx.coroutines.CoroutineScope

internal class SavedRecipeItemContent(
    private val items: List<LocalSavedRecipe>,
    private val showPendingSync: Boolean,
    private val pending: PendingSyncIndicators,
    private val runtime: CalbankAppRuntime,
    private val activeRecipeRevealRowId: MutableState<UUID?>,
    private val scope: CoroutineScope,
    private val owner: UUID,
    private val recipes: MutableState<List<LocalSavedRecipe>>,
    private val repository: RecipeLocalRepository?,
    private val selected: MutableState<LocalSavedRecipe?>,
    private val actionError: MutableState<String?>,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie within items, or the lookup throws IndexOutOfBoundsException.
        val recipe = items[index]
        val displayItem = FavoriteDisplayItem.recipe(recipe)
        // Reading the state during composition subscribes every row to it, so revealing one row
        // recomposes the others and clears their revealed flag.
        val activeRevealRowId = activeRecipeRevealRowId.value
        // Each callback object is rebuilt only when one of its remember keys changes, not on every
        // recomposition.
        val onReveal = remember(activeRecipeRevealRowId, recipe) {
            SavedRecipeRevealToggle(recipe, activeRecipeRevealRowId)
        }
        val onSelect = remember(recipe) { SavedRecipeSelectAction(recipe, selected) }
        val onFavorite = remember(scope, owner, runtime, recipe, recipes, repository) {
            SavedRecipeFavoriteToggleAction(scope, owner, runtime, recipe, actionError, repository, recipes)
        }
        val onDelete = remember(scope, owner, repository, recipe, runtime, recipes) {
            SavedRecipeDeleteAction(scope, owner, repository, recipe, runtime, actionError, recipes)
        }
        SavedRecipeRow(
            recipe,
            showPendingSync && pending.recipe(recipe.id),
            displayItem,
            runtime.foodImageBitmapLoader,
            activeRevealRowId == recipe.id,
            onReveal,
            onSelect,
            onFavorite,
            onDelete,
        )
    }
}
