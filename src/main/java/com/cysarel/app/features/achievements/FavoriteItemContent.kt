/*
 * Draws one favorite tile for a lazy grid, using the grid index to pick an entry from a fixed list
 * of display items. Tapping the tile and the first two menu entries each pass the item and the
 * shared add-item state to an action object. The remove entry passes the hidden-ID, error, list
 * and repository state, the coroutine scope and the owner to a hide-and-save action. All state is
 * passed in by the caller, so the class holds nothing of its own between calls.
 */
package com.cysarel.app.features.achievements

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.PlaylistAdd
import androidx.compose.material.icons.outlined.TableChart
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.data.local.MyDayLocalRepository
import com.cysarel.app.data.local.PendingSyncIndicators
import com.cysarel.app.data.local.RecipeLocalRepository
import com.cysarel.app.domain.meals.LocalFavoriteFood
import com.cysarel.app.domain.recipes.LocalSavedRecipe

import java.util.UUID

import kotlinx.coroutines.CoroutineScope

/**
 * Both repositories may be null, and they are handed to the remove action unchanged.
 */
class FavoriteItemContent(
    private val items: List<FavoriteDisplayItem>,
    private val runtime: CalbankAppRuntime,
    private val showPendingSync: Boolean,
    private val indicators: PendingSyncIndicators,
    private val addItemState: MutableState<FavoriteDisplayItem?>,
    private val coroutineScope: CoroutineScope,
    private val owner: UUID,
    private val foodsState: MutableState<List<LocalFavoriteFood>>,
    private val foodRepository: MyDayLocalRepository?,
    private val recipesState: MutableState<List<LocalSavedRecipe>>,
    private val recipeRepository: RecipeLocalRepository?,
    private val hiddenFavoriteItemIdsState: MutableState<Set<String>>,
    private val actionErrorState: MutableState<String?>,
) {
    /**
     * The index must lie within items, or the list lookup throws IndexOutOfBoundsException.
     */
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val item = items[index]
        // The badge shows only when showPendingSync is true and the indicator for the item's
        // source also reports true. Because of the short circuit, the indicators are not queried
        // when the flag is false. For food sources the meal ID from item.food is also passed, and
        // it is null when the item has no food. Click handlers are remembered with item, and
        // dismiss where present, as keys, so a new action is built only when those keys change.
        FavoriteImageTile(
            item = item,
            imageLoader = runtime.foodImageBitmapLoader,
            modifier = Modifier.fillMaxWidth().aspectRatio(1f),
            showPendingSync = showPendingSync && when (val source = item.source) {
                is FavoriteDisplayItem.Source.Food -> indicators.favoriteFood(source.id, item.food?.mealId)
                is FavoriteDisplayItem.Source.Recipe -> indicators.favoriteRecipe(source.id)
            },
            onClick = remember(item) { FavoriteAddItemAction(item, addItemState) },
            onLongClick = remember { FavoriteAddNoOpAction },
            menuContent = { dismiss ->
                DropdownMenuItem(
                    text = { Text("Add to Day") },
                    onClick = remember(dismiss, item) { FavoriteAddDismissAction(dismiss, item, addItemState) },
                    leadingIcon = { Icon(Icons.Outlined.PlaylistAdd, contentDescription = null) },
                )
                DropdownMenuItem(
                    text = { Text("Add Loose Ingredients") },
                    onClick = remember(dismiss, item) { FavoriteAddDismissAlternateAction(dismiss, item, addItemState) },
                    leadingIcon = { Icon(Icons.Outlined.TableChart, contentDescription = null) },
                )
                DropdownMenuItem(
                    text = { Text("Remove from Tab") },
                    onClick = remember(dismiss, item, coroutineScope, owner, runtime, foodsState, foodRepository, recipesState, recipeRepository) {
                        // The action gets both repositories and both list states whether the item
                        // is a food or a recipe.
                        FavoriteHideAndSaveAction(dismiss, item, coroutineScope, hiddenFavoriteItemIdsState, owner, runtime, actionErrorState, foodRepository, recipeRepository, foodsState, recipesState)
                    },
                    leadingIcon = { Icon(Icons.Outlined.Close, contentDescription = null) },
                )
            },
        )
    }
}
