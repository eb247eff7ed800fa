/*
 * Shows the signed-in owner's favorite foods and saved recipes as a horizontal shelf above a
 * searchable, pull-to-refresh two-column grid, with a bottom sheet for the tapped favorite and
 * another for a failed favorite update. The data starts either from a prepared snapshot, used only
 * when its owner matches the current owner, or from the local repositories, and syncFavorites then
 * runs on entry and again on each pull-to-refresh. Every piece of screen state lives in a
 * MutableState holder created in FavoriteFoodsScreen and handed to the helper functions, which
 * read and write it through small accessor functions. Ids in pendingFavoriteIds are left out of
 * both the shelf and the grid. reloadLocal re-reads both repositories and narrows that hidden-id
 * set to the items that still exist.
 */
package com.cysarel.app.features.achievements

import androidx.activity.compose.BackHandler
import com.cysarel.app.data.local.PendingSyncIndicators
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.core.designsystem.CalbankIcons
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Icon
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.cysarel.app.app.runtime.LocalCalbankRuntime
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.shared.ui.CalbankPullRefreshEdge
import com.cysarel.app.shared.ui.calbankPullRefreshContentModifier
import com.cysarel.app.shared.ui.calbankPullRefreshThreshold
import com.cysarel.app.shared.ui.pendingSyncIndicators
import com.cysarel.app.shared.ui.shelf.detentedShelfDefaultDetent
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import androidx.compose.runtime.MutableState
import com.cysarel.app.data.local.MyDayLocalRepository
import com.cysarel.app.data.local.RecipeLocalRepository
import com.cysarel.app.domain.meals.LocalFavoriteFood
import com.cysarel.app.domain.recipes.LocalSavedRecipe
import java.util.UUID
import kotlinx.coroutines.CoroutineScope

// Favorites screen: a shelf of favorites above a pull-to-refresh grid, with a detail sheet
// for the selected favorite and an error sheet for failed favorite updates.
@Composable
internal fun FavoriteFoodsScreen(
    modifier: Modifier = Modifier,
    customTabBarBottomReserve: Dp = 0.dp,
    initialSnapshot: AchievementsPreparedEntry.Favorites? = null,
    onScrollAvailabilityChanged: (Boolean) -> Unit = {},
) {
    val favoritesGridState = rememberLazyGridState()
    // derivedStateOf recomposes readers only when the combined boolean flips, not on every scroll
    // frame; the grid can scroll when it can move in either direction.
    val canScroll by remember {
        derivedStateOf { favoritesGridState.canScrollForward || favoritesGridState.canScrollBackward }
    }
    // The effect is keyed only on canScroll, so the parent learns the initial value and each later
    // change, and rememberUpdatedState makes it call the newest callback without restarting.
    val currentOnScrollAvailabilityChanged = rememberUpdatedState(onScrollAvailabilityChanged)
    LaunchedEffect(canScroll) { currentOnScrollAvailabilityChanged.value(canScroll) }
    val runtime = LocalCalbankRuntime.current
    val showPendingSyncIndicators =
        runtime.state.collectAsStateWithLifecycle().value.developerSettings.showPendingSyncIndicators
    val myDayLocalRepository = runtime.myDayLocalRepository
    val recipeLocalRepository = runtime.recipeLocalRepository
    val authSessionRuntime = runtime.authSessionRuntime
    // Null when there is no auth runtime; the value is a key of the load effect, so an auth state
    // change reruns loading and syncing.
    val authState = authSessionRuntime?.state?.collectAsStateWithLifecycle()?.value
    // A null owner means nothing is loaded or synced: the load effect returns early, refresh does
    // nothing and the grid emits no items.
    val ownerId = runtime.authSessionRuntime?.persistedOwnerUserId
    val pendingSync = pendingSyncIndicators(runtime, ownerId, showPendingSyncIndicators)
    // A snapshot prepared for another owner is dropped here, so a snapshot for user A shown while
    // B is signed in yields null and the lists are read from the repositories instead.
    val preparedFavorites = initialSnapshot?.takeIf { it.ownerUserId == ownerId }
    val loadScope = rememberCoroutineScope()
    val pullRefreshState = rememberPullToRefreshState()
    val feedbackScrollModifier = calbankPullRefreshContentModifier(pullRefreshState, CalbankPullRefreshEdge.Top)
    // Keyed on owner, repository and snapshot, so switching any of them throws away the old list
    // and reseeds it from the snapshot, or with an empty list.
    val favoriteFoods = remember(ownerId, myDayLocalRepository, preparedFavorites) {
        mutableStateOf(preparedFavorites?.foods ?: emptyList())
    }
    val vaultFavorites = remember(ownerId, recipeLocalRepository, preparedFavorites) {
        mutableStateOf(preparedFavorites?.recipes ?: emptyList())
    }
    val syncing = remember { mutableStateOf(false) }
    val pullRefreshInProgress = remember { mutableStateOf(false) }
    // Stable ids in this set are filtered out of both the grid and the shelf; reloadLocal drops
    // any that no longer match a loaded item.
    val pendingFavoriteIds = remember { mutableStateOf(emptySet<String>()) }
    val actionError = remember { mutableStateOf<String?>(null) }
    // Non-null while a favorite's detail sheet is open; the shelf and the grid tiles set it, and
    // back, dismiss and the sheet content can clear it.
    val selected = remember { mutableStateOf<FavoriteDisplayItem?>(null) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val searchText = remember { mutableStateOf("") }
    // Back is intercepted only while a sheet item is selected; otherwise it goes on to the
    // enclosing handler.
    BackHandler(enabled = selected.value != null) { selected.value = null }

    // Reruns whenever the owner, a repository, the auth state or the snapshot changes, and a
    // change cancels the run still in progress.
    LaunchedEffect(ownerId, myDayLocalRepository, recipeLocalRepository, authState, preparedFavorites) {
        val userId = ownerId ?: return@LaunchedEffect
        // With a matching snapshot, the lists seeded from it are kept and only syncFavorites runs;
        // without one, the local rows are read first so they can appear before any sync.
        if (preparedFavorites == null) {
            favoriteFoods.value = myDayLocalRepository?.favoriteFoods(userId).orEmpty()
            vaultFavorites.value = recipeLocalRepository?.favoriteRecipes(userId).orEmpty()
        }
        syncFavorites(
            authState,
            runtime,
            myDayLocalRepository,
            recipeLocalRepository,
            pullRefreshInProgress,
            syncing,
            actionError,
            favoriteFoods,
            vaultFavorites,
            errorMessage,
            userId,
        )
    }

    // Order is merge, then drop pending ids, then search. The query is trimmed, and an empty query
    // matches every title because contains("") is true, so "  egg " matches "Egg salad"
    // case-insensitively.
    val displayFavorites = FavoriteDisplayItem.merge(favoriteFoods.value, vaultFavorites.value)
        .filterNot { it.stableId in pendingFavoriteIds.value }
        .filter { it.title.contains(readQuery(searchText).trim(), ignoreCase = true) }
    // The shelf ignores the search text, so typing narrows only the grid.
    val favoriteShelf = FavoriteDisplayItem.shelf(favoriteFoods.value, vaultFavorites.value)
        .filterNot { it.stableId in pendingFavoriteIds.value }
    // A new owner or a different shelf count resets the detent to the default for that count; a
    // user-chosen detent survives only while both stay the same.
    val favoriteShelfDetent = remember(ownerId, favoriteShelf.size) {
        mutableStateOf(detentedShelfDefaultDetent(favoriteShelf.size))
    }

    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(0.dp),
    ) {
        // The shelf and its divider are omitted entirely when no unhidden favorite qualifies for
        // the shelf.
        if (favoriteShelf.isNotEmpty()) {
            FavoriteShelf(
                items = favoriteShelf,
                imageLoader = runtime.foodImageBitmapLoader,
                detent = favoriteShelfDetent.value,
                onDetentChange = { favoriteShelfDetent.value = it },
                onOpen = { selected.value = it },
                onLongClick = {},
            )
            HorizontalDivider()
        }
        OutlinedTextField(
            value = readQuery(searchText),
            onValueChange = { setSearchText(searchText, it) },
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp),
            placeholder = { Text("Search favorites") },
            singleLine = true,
        )
        // The spinner follows pullRefreshInProgress, which is passed to syncFavorites along with
        // the other holders; when there is no owner, onRefresh launches nothing.
        PullToRefreshBox(
            isRefreshing = pullRefreshInProgress.value,
            onRefresh = {
                val userId = ownerId
                if (userId != null) {
                    loadScope.launch {
                        // Clearing the error first closes a stale error sheet before the new sync
                        // starts.
                        actionError.value = null
                        syncFavorites(
                            authState,
                            runtime,
                            myDayLocalRepository,
                            recipeLocalRepository,
                            pullRefreshInProgress,
                            syncing,
                            actionError,
                            favoriteFoods,
                            vaultFavorites,
                            errorMessage,
                            userId,
                        )
                    }
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            state = pullRefreshState,
            indicator = {
                PullToRefreshDefaults.Indicator(
                    state = pullRefreshState,
                    isRefreshing = pullRefreshInProgress.value,
                    modifier = Modifier.align(Alignment.TopCenter),
                )
            },
            threshold = calbankPullRefreshThreshold,
        ) {
            // The empty state shows only when nothing is listed and nothing is hidden as pending,
            // so a search that matches no title also shows it. verticalScroll gives the Box
            // scrollable content, so a pull over the empty state still reaches the refresh box.
            if (displayFavorites.isEmpty() && pendingFavoriteIds.value.isEmpty()) {
                Box(
                    modifier = feedbackScrollModifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                    contentAlignment = Alignment.Center,
                ) {
                    EmptyFavoritesState(modifier = Modifier.padding(top = 48.dp))
                }
            } else {
                // The bottom padding adds the custom tab bar reserve, so the last row can scroll
                // clear of that bar.
                LazyVerticalGrid(
                    state = favoritesGridState,
                    columns = GridCells.Fixed(2),
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(
                        start = 20.dp,
                        top = 18.dp,
                        end = 20.dp,
                        bottom = 18.dp + customTabBarBottomReserve,
                    ),
                    horizontalArrangement = Arrangement.spacedBy(14.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                ) {
            // Stable keys keep each tile's remembered image state attached to its favorite when
            // the list reorders or shrinks.
            val owner = ownerId ?: return@LazyVerticalGrid
            // One content lambda is built per grid composition, carrying the filtered list and
            // every state holder; each cell then looks up its own entry by index.
            val itemContent = FavoriteItemContent(
                displayFavorites, runtime, showPendingSyncIndicators, pendingSync, selected, loadScope, owner,
                favoriteFoods, myDayLocalRepository, vaultFavorites, recipeLocalRepository, pendingFavoriteIds, actionError,
            )
            // The count and the keys come from the same filtered list, so index and key always
            // refer to the same favorite.
            items(displayFavorites.size, key = { displayFavorites[it].stableId }) { index -> itemContent(this, index) }
                }
            }
        }
    }

    // The sheet exists only while an item is selected; skipPartiallyExpanded opens it fully
    // expanded, and dismissing it clears the selection, which removes it.
    selected.value?.let { item ->
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        ModalBottomSheet(
            onDismissRequest = { selected.value = null },
            sheetState = sheetState,
            shape = CalbankShapes.continuousModalSheet,
            dragHandle = null,
        ) {
            Column {
                favoriteAddSheetContent(
                    item, runtime, ownerId, loadScope, favoriteFoods, myDayLocalRepository, vaultFavorites,
                    recipeLocalRepository, selected, pendingFavoriteIds, actionError,
                )
            }
        }
    }

    // Any non-null actionError shows this sheet with that message; dismissing it or tapping OK
    // sets it back to null.
    actionError.value?.let { error ->
        ModalBottomSheet(
            onDismissRequest = { actionError.value = null },
            shape = CalbankShapes.continuousModalSheet,
        ) {
            Column(
                modifier = Modifier.padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text("Couldn't update favorite", style = CalbankTypeScale.title2.style)
                Text(error)
                OutlinedButton(
                    onClick = { actionError.value = null },
                    shape = CalbankShapes.continuousCapsule,
                ) { Text("OK") }
            }
        }
    }
}

/**
 * Thin getters and setters over the shared holders. A read made during composition subscribes the
 * caller, so FavoriteFoodsScreen recomposes when the search text changes.
 */
private fun readQuery(state: MutableState<String>): String = state.value
private fun readSelectedItem(state: MutableState<FavoriteDisplayItem?>): FavoriteDisplayItem? = state.value
private fun readTitle(state: MutableState<String>): String = state.value
private fun readFoods(state: MutableState<List<LocalFavoriteFood>>): List<LocalFavoriteFood> = state.value
private fun readRecipes(state: MutableState<List<LocalSavedRecipe>>): List<LocalSavedRecipe> = state.value
private fun readFirstFlag(state: MutableState<Boolean>): Boolean = state.value
private fun writeFirstFlag(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readSecondFlag(state: MutableState<Boolean>): Boolean = state.value
private fun writeSecondFlag(state: MutableState<Boolean>, value: Boolean) { state.value = value }
/**
 * Internal so code outside this file can read the hidden ids; reloadLocal here reads and narrows
 * them.
 */
internal fun readHiddenIds(state: MutableState<Set<String>>): Set<String> = state.value
private fun writeFoods(state: MutableState<List<LocalFavoriteFood>>, value: List<LocalFavoriteFood>) { state.value = value }
private fun writeRecipes(state: MutableState<List<LocalSavedRecipe>>, value: List<LocalSavedRecipe>) { state.value = value }
private fun writeHiddenIds(state: MutableState<Set<String>>, value: Set<String>) { state.value = value }
internal fun setSearchText(state: MutableState<String>, value: String) { state.value = value }
internal fun setFavoriteItem(state: MutableState<FavoriteDisplayItem?>, value: FavoriteDisplayItem?) { state.value = value }
internal fun isSyncing(state: MutableState<Boolean>): Boolean = state.value
internal fun isRefreshing(state: MutableState<Boolean>): Boolean = state.value
internal fun errorMessage(state: MutableState<String?>): String? = state.value

@Composable
internal fun EmptyFavoritesState(modifier: Modifier = Modifier) {
    // Static placeholder: a 48 dp icon and two lines of text, centered in a column with 16 dp side
    // padding.
    Column(
        modifier = modifier.padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            CalbankIcons.Achievements.favorites,
            contentDescription = null,
            modifier = Modifier.size(48.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(text = "No favorites yet", style = CalbankTypeScale.headline.style)
        Text(text = "Favorite foods and recipes will appear here.")
    }
}

/** One tile of the favorites grid; a tap selects it and opens its sheet. */
@Composable
internal fun FavoriteFoodItem(
    item: FavoriteDisplayItem,
    runtime: CalbankAppRuntime,
    isOnline: Boolean,
    indicators: PendingSyncIndicators,
    scope: CoroutineScope,
    userId: UUID?,
    myDayRepository: MyDayLocalRepository,
    recipeRepository: RecipeLocalRepository,
    selectedId: MutableState<String?>,
    menuTarget: MutableState<String?>,
    pendingDelete: MutableState<String?>,
    isRefreshing: MutableState<Boolean>,
    sheetState: MutableState<Boolean>,
) {
    // The tile is square through aspectRatio(1f). Its pending-sync badge depends on the source: a
    // food is checked by its id and its food's mealId, a recipe by its id alone. A tap stores the
    // item's stableId and sets sheetState to true.
    FavoriteImageTile(
        item = item,
        imageLoader = runtime.foodImageBitmapLoader,
        modifier = Modifier.fillMaxWidth().aspectRatio(1f),
        showTitle = false,
        showPendingSync = when (val source = item.source) {
            is FavoriteDisplayItem.Source.Food -> indicators.favoriteFood(source.id, item.food?.mealId)
            is FavoriteDisplayItem.Source.Recipe -> indicators.favoriteRecipe(source.id)
        },
        onClick = {
            selectedId.value = item.stableId
            sheetState.value = true
        },
    )
}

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
    // Runs in the given scope and returns at once. Foods are written before recipes are read, so
    // state briefly holds the new foods with the old recipes.
    scope.launch {
        writeFoods(foodsState, foodRepository?.favoriteFoods(localUserId).orEmpty())
        // The recipe repository is queried only with a non-null user id; a null id gives an empty
        // recipe list, while the food repository is called with the id as it is.
        writeRecipes(recipesState, localUserId?.let { recipeRepository?.favoriteRecipes(it) }.orEmpty())
        val merged = FavoriteDisplayItem.merge(readFoods(foodsState), readRecipes(recipesState))
        // Keeps only the hidden ids still present after the reload: hidden {a, b} with loaded ids
        // {b, c} becomes {b}.
        writeHiddenIds(hiddenState, readHiddenIds(hiddenState) intersect merged.map { it.stableId }.toSet())
    }
}
