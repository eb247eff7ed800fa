/*
 * Loads the saved recipes of the persisted owner into Compose state, syncs them with the cloud and
 * shows either the list or one selected recipe. The screen creates MutableState holders for the
 * list, both error messages and the syncing and pull-refresh flags, and it passes those holders to
 * the loading and sync code, which writes its results into them. A launched effect reads local
 * recipes unless a prepared snapshot for the same owner exists, then runs a sync whenever the auth
 * state is known. Pull to refresh launches the same sync action.
 */
package com.cysarel.app.features.achievements

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.app.runtime.LocalCalbankRuntime
import com.cysarel.app.data.local.RecipeLocalRepository
import com.cysarel.app.domain.auth.LocalAuthSessionState
import com.cysarel.app.domain.recipes.LocalSavedRecipe
import com.cysarel.app.shared.ui.pendingSyncIndicators
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable private fun RowScope.okText() = Text("OK")

/** Reads the owner's saved recipes into state; a missing repository empties the list. */
internal fun reloadRecipes(
    scope: CoroutineScope,
    repository: RecipeLocalRepository?,
    recipes: MutableState<List<LocalSavedRecipe>>,
    ownerUserId: UUID,
) {
    // The launch is not awaited, so the caller carries on before the list is written.
    scope.launch { recipes.value = repository?.savedRecipes(ownerUserId).orEmpty() }
}

/** Pulls the recipes from the cloud, then reads them again from the local repository. */
internal suspend fun syncRecipes(
    authState: LocalAuthSessionState,
    runtime: CalbankAppRuntime,
    repository: RecipeLocalRepository?,
    pullRefreshInProgress: MutableState<Boolean>,
    syncing: MutableState<Boolean>,
    actionError: MutableState<String?>,
    recipes: MutableState<List<LocalSavedRecipe>>,
    error: MutableState<String?>,
    displayOwnerUserId: UUID,
    replaceExistingSnapshot: Boolean,
    forceReconcile: Boolean,
) {
    // If a sync is already running, this call returns at once without touching any state.
    if (syncing.value) return
    // Without an authenticated session nothing is synced, but the pull indicator is cleared so it
    // does not keep spinning.
    if (authState !is LocalAuthSessionState.Authenticated) {
        pullRefreshInProgress.value = false
        return
    }
    syncing.value = true
    try {
        // With no remote sync runtime, this call is skipped and only the local reload below runs.
        runtime.authenticatedRemoteSyncRuntime?.syncCurrentRecipeState(forceReconcile)
        val loaded = repository?.savedRecipes(displayOwnerUserId).orEmpty()
        // Without replaceExistingSnapshot, the loaded list is used only when the screen shows
        // nothing; a non-empty list on screen stays as it is.
        if (replaceExistingSnapshot || recipes.value.isEmpty()) recipes.value = loaded
        error.value = null
    } catch (failure: CancellationException) {
        // Cancellation is rethrown so the coroutine stops; the finally block still clears both
        // flags.
        throw failure
    } catch (failure: Throwable) {
        // With recipes on screen the failure is reported once; with none it replaces the list.
        if (recipes.value.isEmpty()) error.value = failure.message ?: "Unable to refresh recipes"
        else actionError.value = failure.message ?: "Unable to refresh recipes"
    } finally {
        // Runs after success, failure and cancellation alike, so neither flag stays set.
        syncing.value = false
        pullRefreshInProgress.value = false
    }
}

// Saved recipes: a pull-to-refresh list of swipe rows; a tapped recipe opens full screen.
@Composable
internal fun SavedRecipesScreen(
    modifier: Modifier = Modifier,
    customTabBarBottomReserve: Dp = 0.dp,
    initialSnapshot: AchievementsPreparedEntry.Recipes? = null,
    onFullscreenChanged: (Boolean) -> Unit = {},
) {
    val runtime = LocalCalbankRuntime.current
    val showPendingSync =
        runtime.state.collectAsStateWithLifecycle().value.developerSettings.showPendingSyncIndicators
    val repository = runtime.recipeLocalRepository
    val authState = runtime.authSessionRuntime?.state?.collectAsStateWithLifecycle()?.value
    // Without a persisted owner the screen composes nothing.
    val ownerId = runtime.authSessionRuntime?.persistedOwnerUserId ?: return
    val pending = pendingSyncIndicators(runtime, ownerId, showPendingSync)
    // A prepared snapshot is used only when it belongs to the same owner.
    val prepared = initialSnapshot?.takeIf { it.ownerUserId == ownerId }
    val scope = rememberCoroutineScope()
    // Keyed on owner and snapshot, so a change to either restarts the list from the snapshot, or
    // from empty.
    val recipes = remember(ownerId, prepared) { mutableStateOf(prepared?.recipes ?: emptyList()) }
    val selected = remember { mutableStateOf<LocalSavedRecipe?>(null) }
    val actionError = remember { mutableStateOf<String?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    val syncing = remember { mutableStateOf(false) }
    val pullRefreshInProgress = remember { mutableStateOf(false) }
    val activeRecipeRevealRowId = remember { mutableStateOf<UUID?>(null) }

    // Restarts when the owner, repository, auth state or snapshot changes. The local read happens
    // only without a snapshot, and the sync action is built from the shared states and invoked
    // whenever the auth state is known.
    LaunchedEffect(ownerId, repository, authState, prepared) {
        if (prepared == null) reloadRecipes(scope, repository, recipes, ownerId)
        if (authState != null) {
            SavedRecipesSyncAction(ownerId, authState, runtime, repository, pullRefreshInProgress, syncing, actionError, recipes, error)()
        }
    }
    // Reports full-screen mode at first composition and each time a recipe is selected or cleared.
    LaunchedEffect(selected.value != null) { onFullscreenChanged(selected.value != null) }

    // While a recipe is selected, only its detail screen is composed and back clears the
    // selection; the list and the error dialog are not composed.
    selected.value?.let { recipe ->
        BackHandler { selected.value = null }
        RecipeDetailScreen(recipe = recipe, imageLoader = runtime.foodImageBitmapLoader, modifier = modifier)
        return
    }
    PullToRefreshBox(
        isRefreshing = pullRefreshInProgress.value,
        onRefresh = {
            if (authState != null) {
                // Set before launching so the refresh indicator shows immediately.
                pullRefreshInProgress.value = true
                scope.launch {
                    SavedRecipesSyncAction(ownerId, authState, runtime, repository, pullRefreshInProgress, syncing, actionError, recipes, error)()
                }
            }
        },
        modifier = modifier.fillMaxSize(),
    ) {
        val items = recipes.value
        if (items.isEmpty()) {
            // The empty box is scrollable so the pull gesture still reaches PullToRefreshBox when
            // there are no rows.
            Box(Modifier.fillMaxSize().verticalScroll(rememberScrollState()), contentAlignment = Alignment.Center) {
                Text(error.value ?: "No saved recipes yet")
            }
        } else {
            val itemContent = SavedRecipeItemContent(
                items, showPendingSync, pending, runtime, activeRecipeRevealRowId, scope, ownerId,
                recipes, repository, selected, actionError,
            )
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 16.dp + customTabBarBottomReserve),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Rows are keyed by recipe id so they keep their state when the list changes; the
                // row builder receives the item scope and the index.
                items(items.size, key = { items[it].id }) { index -> itemContent(this, index) }
            }
        }
    }
    // An action error shows as a dialog over the list, and dismissing it or pressing OK clears it.
    actionError.value?.let { message ->
        AlertDialog(
            onDismissRequest = { actionError.value = null },
            confirmButton = { TextButton(onClick = { actionError.value = null }) { okText() } },
            text = { Text(message) },
        )
    }
}
