package com.cysarel.app.features.achievements

import androidx.compose.runtime.MutableState
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.data.local.MyDayLocalRepository
import com.cysarel.app.data.local.RecipeLocalRepository
import com.cysarel.app.domain.auth.LocalAuthSessionState
import com.cysarel.app.domain.meals.LocalFavoriteFood
import com.cysarel.app.domain.recipes.LocalSavedRecipe
import com.cysarel.app.shared.ui.shelf.DetentedShelfDetent
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

private fun shelfDetent(state: MutableState<DetentedShelfDetent>): DetentedShelfDetent = state.value

// Pulls favorite foods and recipes from the cloud, then reloads both lists from the local repositories.
private suspend fun syncFavorites(
    state: LocalAuthSessionState,
    runtime: CalbankAppRuntime,
    myDayRepository: MyDayLocalRepository?,
    recipeRepository: RecipeLocalRepository?,
    refreshing: MutableState<Boolean>,
    syncing: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    favoriteFoods: MutableState<List<LocalFavoriteFood>>,
    favoriteRecipes: MutableState<List<LocalSavedRecipe>>,
    favoriteError: MutableState<String?>,
    ownerId: UUID,
    reportErrors: Boolean = false,
    setRefreshing: Boolean = false,
) {
    // Set before the in-progress check, so a refresh requested while a sync runs still shows the
    // indicator; the running sync's finally block clears it.
    if (setRefreshing) {
        refreshing.value = true
    }
    if (syncing.value) return

    if (state !is LocalAuthSessionState.Authenticated) {
        refreshing.value = false
        if (reportErrors) {
            errorMessage.value =
                "Authentication is unavailable. Local favorites remain available, but cloud refresh could not run."
        }
        return
    }

    syncing.value = true
    try {
        // Cloud pulls finish before the local reads below, so the lists include pulled data; a
        // null sync runtime just reloads local data.
        runtime.authenticatedRemoteSyncRuntime?.syncCurrentFoodFavoritesState(true)
        runtime.authenticatedRemoteSyncRuntime?.syncCurrentRecipeState(true)
        favoriteFoods.value = myDayRepository?.favoriteFoods(ownerId).orEmpty()
        favoriteRecipes.value = recipeRepository?.favoriteRecipes(ownerId).orEmpty()
        favoriteError.value = null
    } catch (error: CancellationException) {
        throw error
    } catch (error: Throwable) {
        if (reportErrors) {
            errorMessage.value = error.message ?: "Unable to refresh favorites"
        } else if (favoriteFoods.value.isEmpty() && favoriteRecipes.value.isEmpty()) {
            favoriteError.value = error.message ?: "Unable to refresh favorites"
        }
    } finally {
        // Runs on success, failure and cancellation, so neither flag can stay stuck true.
        syncing.value = false
        refreshing.value = false
    }
}

private fun launchFavoriteRefresh(
    ownerId: UUID?,
    scope: kotlinx.coroutines.CoroutineScope,
    state: LocalAuthSessionState,
    runtime: CalbankAppRuntime,
    myDayRepository: MyDayLocalRepository?,
    recipeRepository: RecipeLocalRepository?,
    refreshing: MutableState<Boolean>,
    syncing: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    favoriteFoods: MutableState<List<LocalFavoriteFood>>,
    favoriteRecipes: MutableState<List<LocalSavedRecipe>>,
    favoriteError: MutableState<String?>,
) {
    // Without an owner nothing launches and refreshing stays untouched.
    ownerId ?: return
    scope.launch {
        syncFavorites(
            state = state,
            runtime = runtime,
            myDayRepository = myDayRepository,
            recipeRepository = recipeRepository,
            refreshing = refreshing,
            syncing = syncing,
            errorMessage = errorMessage,
            favoriteFoods = favoriteFoods,
            favoriteRecipes = favoriteRecipes,
            favoriteError = favoriteError,
            ownerId = ownerId,
            reportErrors = true,
            setRefreshing = true,
        )
    }
}
