/*
 * Suspending wrapper that passes all of its arguments unchanged to syncFavorites and adds two
 * trailing true flags. It has no logic of its own, so the refresh, syncing, error and list states
 * change only as syncFavorites changes them.
 */
package com.cysarel.app.features.achievements

import androidx.compose.runtime.MutableState
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.data.local.MyDayLocalRepository
import com.cysarel.app.data.local.RecipeLocalRepository
import com.cysarel.app.domain.auth.LocalAuthSessionState
import com.cysarel.app.domain.meals.LocalFavoriteFood
import com.cysarel.app.domain.recipes.LocalSavedRecipe
import java.util.UUID

internal suspend fun favoriteFoodsSyncAll(authState: LocalAuthSessionState, runtime: CalbankAppRuntime, foodRepository: MyDayLocalRepository, recipeRepository: RecipeLocalRepository, pullRefreshInProgress: MutableState<Boolean>, syncing: MutableState<Boolean>, actionError: MutableState<String?>, foods: MutableState<List<LocalFavoriteFood>>, recipes: MutableState<List<LocalSavedRecipe>>, error: MutableState<String?>, userId: UUID) {
    // Both trailing flags are always true here, and what they switch is decided inside
    // syncFavorites.
    syncFavorites(authState, runtime, foodRepository, recipeRepository, pullRefreshInProgress, syncing, actionError, foods, recipes, error, userId, true, true)
}
