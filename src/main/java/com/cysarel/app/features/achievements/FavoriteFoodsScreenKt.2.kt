package com.cysarel.app.features.achievements

import androidx.compose.runtime.MutableState
import com.cysarel.app.data.local.MyDayLocalRepository
import com.cysarel.app.data.local.RecipeLocalRepository
import com.cysarel.app.domain.meals.LocalFavoriteFood
import com.cysarel.app.domain.recipes.LocalSavedRecipe
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun readQuery(state: MutableState<String>): String = state.value
private fun readSelectedItem(state: MutableState<FavoriteDisplayItem?>): FavoriteDisplayItem? = state.value
private fun readTitle(state: MutableState<String>): String = state.value
private fun readFoods(state: MutableState<List<LocalFavoriteFood>>): List<LocalFavoriteFood> = state.value
private fun readRecipes(state: MutableState<List<LocalSavedRecipe>>): List<LocalSavedRecipe> = state.value
private fun readFirstFlag(state: MutableState<Boolean>): Boolean = state.value
private fun writeFirstFlag(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readSecondFlag(state: MutableState<Boolean>): Boolean = state.value
private fun writeSecondFlag(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun readHiddenIds(state: MutableState<Set<String>>): Set<String> = state.value

/**
 * Reloads the locally saved foods and recipes into state and drops hidden ids whose items
 * no longer exist. A missing repository yields an empty list.
 */
internal fun reloadLocal(
    scope: CoroutineScope,
    foodRepository: MyDayLocalRepository?,
    recipeRepository: RecipeLocalRepository?,
    foodsState: MutableState<List<LocalFavoriteFood>>,
    recipesState: MutableState<List<LocalSavedRecipe>>,
    hiddenState: MutableState<Set<String>>,
    localUserId: UUID?,
) {
    // Runs asynchronously, so the state is updated only after this function has returned.
    scope.launch {
        // A null repository writes an empty list, clearing previously loaded foods rather than
        // keeping them.
        writeFoods(foodsState, foodRepository?.favoriteFoods(localUserId).orEmpty())
        writeRecipes(recipesState, recipeRepository?.favoriteRecipes(localUserId).orEmpty())
        val merged = FavoriteDisplayItem.merge(readFoods(foodsState), readRecipes(recipesState))
        // Keeps only hidden ids that still match a merged item's stableId, so ids of removed
        // favorites don't linger. If nothing is loaded, the hidden set becomes empty.
        writeHiddenIds(hiddenState, readHiddenIds(hiddenState) intersect merged.map { it.stableId }.toSet())
    }
}
