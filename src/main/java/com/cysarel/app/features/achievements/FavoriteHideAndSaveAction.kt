/*
 * Removes a favorite food or recipe with an optimistic hide. After dismiss runs, the item's
 * stableId joins hiddenFavoriteItemIds, and a coroutine in scope sets its favorite flag to false
 * through the matching runtime write repository. On a commit the runtime is notified; otherwise
 * the id is removed again and actionError is set. Either way, reloadLocal then refreshes the
 * lists.
 */
package com.cysarel.app.features.achievements

import androidx.compose.runtime.MutableState
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.data.local.FoodFavoriteWriteResult
import com.cysarel.app.data.local.MyDayLocalRepository
import com.cysarel.app.data.local.RecipeFavoriteWriteResult
import com.cysarel.app.data.local.RecipeLocalRepository
import com.cysarel.app.domain.meals.LocalFavoriteFood
import com.cysarel.app.domain.recipes.LocalSavedRecipe
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class FavoriteHideAndSaveAction(private val dismiss: () -> Unit, private val item: FavoriteDisplayItem, private val scope: CoroutineScope, private val hiddenFavoriteItemIds: MutableState<Set<String>>, private val owner: UUID, private val runtime: CalbankAppRuntime, private val actionError: MutableState<String?>, private val foodRepository: MyDayLocalRepository?, private val recipeRepository: RecipeLocalRepository?, private val foods: MutableState<List<LocalFavoriteFood>>, private val recipes: MutableState<List<LocalSavedRecipe>>): () -> Unit {
    override fun invoke() {
        dismiss()
        // Hide the item right away; it is shown again if the write does not go through.
        hiddenFavoriteItemIds.value = hiddenFavoriteItemIds.value + item.stableId
        scope.launch {
            // The when covers both Source kinds and sends each to its own repository with false.
            val result = when (val source = item.source) {
                is FavoriteDisplayItem.Source.Food -> runtime.foodFavoriteWriteRepository?.setFavorite(owner, source.id, false)
                is FavoriteDisplayItem.Source.Recipe -> runtime.recipeFavoriteWriteRepository?.setFavorite(owner, source.id, false)
            }
            // Only an Updated result counts as success, so other results and the null from a
            // missing repository take the failure branch.
            val committed = result is FoodFavoriteWriteResult.Updated || result is RecipeFavoriteWriteResult.Updated
            if (committed) runtime.onFavoriteWriteCommitted(owner)
            else {
                hiddenFavoriteItemIds.value = hiddenFavoriteItemIds.value - item.stableId
                actionError.value = "Please try again."
            }
            // The reload runs on both branches, after the hidden set holds its final value.
            reloadLocal(scope, foodRepository, recipeRepository, foods, recipes, hiddenFavoriteItemIds, owner)
        }
    }
}
