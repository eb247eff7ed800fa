package com.cysarel.app.features.achievements

import androidx.activity.compose.BackHandler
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

// Favorites screen: a shelf of favorites above a pull-to-refresh grid, with a detail sheet
// for the selected favorite and an error sheet for failed favorite updates.
@Composable
fun FavoriteFoodsScreen(
    modifier: Modifier = Modifier,
    customTabBarBottomReserve: Dp = 0.dp,
    initialSnapshot: AchievementsPreparedEntry.Favorites? = null,
    onScrollAvailabilityChanged: (Boolean) -> Unit = {},
) {
    val favoritesGridState = rememberLazyGridState()
    // derivedStateOf recomposes readers only when the combined boolean flips, not on every scroll
    // offset change.
    val canScroll by remember {
        derivedStateOf { favoritesGridState.canScrollForward || favoritesGridState.canScrollBackward }
    }
    // rememberUpdatedState lets the effect call the latest callback without restarting. The effect
    // fires on first composition and then only when canScroll changes.
    val currentOnScrollAvailabilityChanged = rememberUpdatedState(onScrollAvailabilityChanged)
    LaunchedEffect(canScroll) { currentOnScrollAvailabilityChanged.value(canScroll) }
    val runtime = LocalCalbankRuntime.current
    val showPendingSyncIndicators =
        runtime.state.collectAsStateWithLifecycle().value.developerSettings.showPendingSyncIndicators
    val myDayLocalRepository = runtime.myDayLocalRepository
    val recipeLocalRepository = runtime.recipeLocalRepository
    val authSessionRuntime = runtime.authSessionRuntime
    val authState = authSessionRuntime?.state?.collectAsStateWithLifecycle()?.value
    // The owner id comes from the persisted owner user id, not from the collected auth state. The
    // auth state is collected only to pass into the sync and to restart it.
    val ownerId = runtime.authSessionRuntime?.persistedOwnerUserId
    val pendingSync = pendingSyncIndicators(runtime, ownerId, showPendingSyncIndicators)
    // A prepared snapshot is used only when it belongs to the current owner, so a snapshot taken
    // for another account never shows here.
    val preparedFavorites = initialSnapshot?.takeIf { it.ownerUserId == ownerId }
    val loadScope = rememberCoroutineScope()
    val pullRefreshState = rememberPullToRefreshState()
    val feedbackScrollModifier = calbankPullRefreshContentModifier(pullRefreshState, CalbankPullRefreshEdge.Top)
    // Keyed on owner, repository and snapshot: a change in any of them recreates the state and
    // drops the previous account's list.
    val favoriteFoods = remember(ownerId, myDayLocalRepository, preparedFavorites) {
        mutableStateOf(preparedFavorites?.foods ?: emptyList())
    }
    val vaultFavorites = remember(ownerId, recipeLocalRepository, preparedFavorites) {
        mutableStateOf(preparedFavorites?.recipes ?: emptyList())
    }
    val syncing = remember { mutableStateOf(false) }
    val pullRefreshInProgress = remember { mutableStateOf(false) }
    val pendingFavoriteIds = remember { mutableStateOf(emptySet<String>()) }
    val actionError = remember { mutableStateOf<String?>(null) }
    val selected = remember { mutableStateOf<FavoriteDisplayItem?>(null) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    BackHandler(enabled = selected.value != null) { selected.value = null }

    // Reruns on any change to owner, repositories, auth state or snapshot. With no owner it does
    // nothing, and the lists keep their initial values.
    LaunchedEffect(ownerId, myDayLocalRepository, recipeLocalRepository, authState, preparedFavorites) {
        val userId = ownerId ?: return@LaunchedEffect
        // The local read is skipped when a matching snapshot already seeded the lists. The sync
        // below still runs either way.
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

    // Favorites the user has just toggled off are hidden here and on the shelf as soon as they
    // enter pendingFavoriteIds.
    val displayFavorites = FavoriteDisplayItem.merge(favoriteFoods.value, vaultFavorites.value)
        .filterNot { it.stableId in pendingFavoriteIds.value }
    val favoriteShelf = FavoriteDisplayItem.shelf(favoriteFoods.value, vaultFavorites.value)
        .filterNot { it.stableId in pendingFavoriteIds.value }
    // The shelf detent resets to the default for the new size whenever the owner or the number of
    // shelf items changes.
    val favoriteShelfDetent = remember(ownerId, favoriteShelf.size) {
        mutableStateOf(detentedShelfDefaultDetent(favoriteShelf.size))
    }

    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(0.dp),
    ) {
        if (favoriteShelf.isNotEmpty()) {
            FavoriteShelf(
                items = favoriteShelf,
                imageBitmapLoader = runtime.foodImageBitmapLoader,
                selectedDetent = favoriteShelfDetent.value,
                onDetentChange = { favoriteShelfDetent.value = it },
                onItemClick = { selected.value = it },
                onItemLongPress = {},
            )
            HorizontalDivider()
        }
        PullToRefreshBox(
            isRefreshing = pullRefreshInProgress.value,
            onRefresh = {
                val userId = ownerId
                if (userId != null) {
                    // The refresh runs in the screen's coroutine scope. It clears any earlier
                    // error first, so a stale error sheet closes before the new sync starts.
                    loadScope.launch {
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
            // The empty state shows only when nothing is displayed and no removal is pending.
            // While a removal is pending, the grid stays even if it has no items left.
            if (displayFavorites.isEmpty() && pendingFavoriteIds.value.isEmpty()) {
                // The vertical scroll gives the pull-to-refresh gesture scrollable content to act
                // on when the list is empty.
                Box(
                    modifier = feedbackScrollModifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                    contentAlignment = Alignment.Center,
                ) {
                    EmptyFavoritesState(modifier = Modifier.calbankSpace(top = 48.dp))
                }
            } else {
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
            // Stable keys keep each card's remembered image state attached to its favorite when
            // the list reorders or shrinks.
            items(displayFavorites, key = { it.stableId }) { item ->
                val imageContent = when (item) {
                    is FavoriteDisplayItem.FoodFavorite -> item.favorite.food.imageAssetKey?.let { key ->
                        LaunchedEffect(key, item.favorite.food.id, runtime.foodImageBitmapLoader) {
                            // Requests the high-quality image for this key. It restarts if the
                            // key, the item id or the loader changes.
                            runtime.foodImageBitmapLoader?.loadHighQuality(key)
                        }
                        // Until the loader's state holds a bitmap, the card shows
                        // ImageContent.Unavailable.
                        runtime.foodImageBitmapLoader?.let { remember(key, item.favorite.food.id, it) { it.state(key) } }
                            ?.bitmapOrNull
                            ?.let { ImageContent.Bitmap(it) }
                            ?: ImageContent.Unavailable
                    }
                    is FavoriteDisplayItem.RecipeFavorite -> item.recipe.bannerImageAssetKey?.let { key ->
                        LaunchedEffect(key, item.recipe.id, runtime.foodImageBitmapLoader) {
                            runtime.foodImageBitmapLoader?.loadHighQuality(key)
                        }
                        runtime.foodImageBitmapLoader?.let { remember(key, item.recipe.id, it) { it.state(key) } }
                            ?.bitmapOrNull
                            ?.let { ImageContent.Bitmap(it) }
                            ?: ImageContent.Unavailable
                    }
                    else -> ImageContent.Unavailable
                }
                // Food cards use the food's own values. Recipe cards use the nutrition summary,
                // with net carbohydrates as the carb figure, and show all nulls when there is no
                // summary.
                val nutrition = when (item) {
                    is FavoriteDisplayItem.FoodFavorite -> FavoriteCardNutrition(
                        calories = item.favorite.food.calories.toWholeCalorieDouble(),
                        proteinGrams = item.favorite.food.protein,
                        carbohydrateGrams = item.favorite.food.carbohydrates,
                        fatGrams = item.favorite.food.fat,
                    )
                    is FavoriteDisplayItem.RecipeFavorite -> item.recipe.nutritionSummary?.let { summary ->
                        FavoriteCardNutrition(
                            calories = summary.estimatedCalories.calories.value,
                            proteinGrams = summary.macros.proteinGrams.value,
                            carbohydrateGrams = summary.macros.netCarbohydrates?.grams?.value,
                            fatGrams = summary.macros.fatGrams.value,
                        )
                    } ?: FavoriteCardNutrition(
                        calories = null,
                        proteinGrams = null,
                        carbohydrateGrams = null,
                        fatGrams = null,
                    )
                }
                val cardSubtitle = when (item) {
                    is FavoriteDisplayItem.FoodFavorite -> {
                        // Only the first available serving option feeds the label.
                        val servingOption = item.favorite.food.availableServingOptions.firstOrNull()
                        val servingLabel = servingOption?.let { option ->
                            val amount = if (item.favorite.food.ingredientQualitySource == FoodIngredientQualitySource.RecipeGrams) {
                                val grams = option.gramWeight.grams.value
                                // Whole gram values drop the decimal: 150.0 shows as "150", while
                                // 12.5 stays "12.5".
                                if (grams == grams.roundToInt().toDouble()) grams.roundToInt().toString() else grams.toString()
                            } else {
                                option.quantity.toDisplayString()
                            }
                            "$amount ${option.servingUnitName} (${option.gramWeight.grams.value.toShortWholeGramDisplayString()}g)"
                        }
                        // The subtitle takes the first that exists: brand name, then serving
                        // label, then type label, then "Food Bits".
                        item.favorite.food.brandName ?: servingLabel ?: item.favorite.food.typeLabel ?: "Food Bits"
                    }
                    is FavoriteDisplayItem.RecipeFavorite -> "Food Vault recipe"
                }
                FavoriteCard(
                    title = item.title,
                    subtitle = cardSubtitle,
                    nutrition = nutrition,
                    image = imageContent,
                    isSyncPending = pendingSync.isFavoritePending(item) || item.title in pendingSync.pendingMealPlanningMealNames,
                    onLongClick = {},
                    onFavoriteClick = {},
                    onClick = { selected.value = item },
                )
            }
                }
            }
        }
    }

    // The detail sheet exists only while an item is selected. Back (see BackHandler above),
    // dismissing or closing all clear the selection.
    selected.value?.let { item ->
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        // skipPartiallyExpanded makes the sheet open straight to full height.
        ModalBottomSheet(
            onDismissRequest = { selected.value = null },
            sheetState = sheetState,
            shape = CalbankShapes.continuousModalSheet,
            dragHandle = null,
        ) {
            when (item) {
                is FavoriteDisplayItem.FoodFavorite -> FoodSearchResultDetail(
                    entryOptions = emptyList(),
                    food = item.favorite.food,
                    originalFood = item.favorite.food,
                    imageBitmapLoader = runtime.foodImageBitmapLoader,
                    mealType = CalbankMealType.Breakfast,
                    status = null,
                    isSaving = false,
                    isFavorite = true,
                    isFavoriteSaving = false,
                    isFoodNameTipOptIn = runtime.state.value.developerSettings.showFoodNameTip,
                    onAdd = { _, _ -> selected.value = null },
                    onToggleFavorite = {
                        pendingFavoriteIds.value = pendingFavoriteIds.value + item.stableId
                        selected.value = null
                    },
                    onClose = { selected.value = null },
                    onOpenRecipe = null,
                )
                is FavoriteDisplayItem.RecipeFavorite -> RecipeFavoriteDetail(
                    item = item,
                    isFavoriteSaving = false,
                    imageBitmapLoader = runtime.foodImageBitmapLoader,
                    onOpen = null,
                    onToggleFavorite = {},
                )
            }
        }
    }

    // The error sheet stays up while actionError is non-null. Both dismissal and OK clear it.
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
