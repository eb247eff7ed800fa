/*
 * Refreshes the favorites data, lays out the favorites screen body, and drives the sheet that adds
 * a favorite to My Day. syncFavorites pulls food and recipe favorites through the runtime's
 * authenticated sync, then replaces the two list states from the local repositories.
 * launchFavoriteRefresh is the user-triggered entry point and reports errors. FavoriteFoodsContent
 * reads those lists and shared flags to choose between a sign-in hint, an empty state and a
 * four-column grid. In the add sheet the user picks a portion, favoriteAddSheetSubmit writes the
 * item to My Day and marks it used, and a callback clears the selection and reloads the local
 * lists.
 */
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
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.data.local.PendingSyncIndicators
import com.cysarel.app.shared.ui.CalbankPullRefreshEdge
import com.cysarel.app.shared.ui.CalbankPullRefreshIndicator
import kotlinx.coroutines.CoroutineScope
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Surface
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import com.cysarel.app.data.files.FoodImageBitmapLoader
import com.cysarel.app.domain.meals.FoodPortionServingOption
import com.cysarel.app.shared.ui.FloatingTopBarActionButton
import com.cysarel.app.shared.ui.segmented.FoodPortionPicker
import com.cysarel.app.shared.ui.segmented.foodPortionPickerConfiguration
import com.cysarel.app.data.local.MealFoodWriteResult
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.widthIn
import com.cysarel.app.shared.ui.segmented.SlidingSegmentedPickerConfiguration
import com.cysarel.app.shared.ui.segmented.SlidingSegmentedPicker
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.cysarel.app.core.designsystem.calbankRoundedFontFamily

/**
 * Reads the current detent straight from the state, so a composable calling it subscribes to
 * changes of that state.
 */
private fun shelfDetent(state: MutableState<DetentedShelfDetent>): DetentedShelfDetent = state.value

// Pulls favorite foods and recipes from the cloud, then reloads both lists from the local repositories.
internal suspend fun syncFavorites(
    state: LocalAuthSessionState?,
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
    // refreshing is raised before the busy check, so the indicator shows even when this call
    // returns early; a sync already running with the same state objects clears it in its finally
    // block.
    if (setRefreshing) {
        refreshing.value = true
    }
    // syncing acts as a single-flight guard: a second call while one runs returns without syncing
    // or touching the lists.
    if (syncing.value) return

    // Any state other than Authenticated, including null, ends here with refreshing cleared and
    // the lists unchanged; the message is set only when reportErrors is true, so background calls
    // stay silent.
    if (state !is LocalAuthSessionState.Authenticated) {
        refreshing.value = false
        if (reportErrors) {
            errorMessage.value =
                "Authentication is unavailable. Local favorites remain available, but cloud refresh could not run."
        }
        return
    }

    // Set before the first remote call suspends, so any later call that checks the flag sees the
    // sync as running.
    syncing.value = true
    try {
        // Both remote syncs finish before either list is reloaded. If the runtime's sync object is
        // null both calls are skipped and the lists are reloaded from what the local repositories
        // already hold; a null repository gives an empty list through orEmpty.
        runtime.authenticatedRemoteSyncRuntime?.syncCurrentFoodFavoritesState(true)
        runtime.authenticatedRemoteSyncRuntime?.syncCurrentRecipeState(true)
        favoriteFoods.value = myDayRepository?.favoriteFoods(ownerId).orEmpty()
        favoriteRecipes.value = recipeRepository?.favoriteRecipes(ownerId).orEmpty()
        // favoriteError is cleared only after both reloads have succeeded.
        favoriteError.value = null
    } catch (error: CancellationException) {
        // Rethrown so that cancelling the scope ends the coroutine instead of showing up as a
        // refresh error; the finally block still clears both flags.
        throw error
    } catch (error: Throwable) {
        // User-driven refreshes put the message in errorMessage. Silent refreshes set
        // favoriteError only when nothing is on screen: with two cached foods and a network error,
        // favoriteError keeps its old value and the list stays visible. A null exception message
        // falls back to the fixed text.
        if (reportErrors) {
            errorMessage.value = error.message ?: "Unable to refresh favorites"
        } else if (favoriteFoods.value.isEmpty() && favoriteRecipes.value.isEmpty()) {
            favoriteError.value = error.message ?: "Unable to refresh favorites"
        }
    } finally {
        // Runs after success, failure and cancellation, so the guard above is released in every
        // case.
        syncing.value = false
        refreshing.value = false
    }
}

/**
 * Starts a user-initiated refresh on the given scope, with errors sent to errorMessage and the
 * indicator raised first. When ownerId is null nothing is launched, so refreshing is not raised
 * either.
 */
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

// Pull-to-refresh indicator and body of the favorites screen,
// which switches between a sync banner, an error line, a sign-in hint, an empty state and the grid.
@Composable
internal fun BoxScope.FavoriteFoodsRefreshIndicator(
    pullState: PullToRefreshState,
    refreshing: MutableState<Boolean>
) {
    // The indicator's flag is read through isRefreshing from the same state that syncFavorites
    // raises and clears.
    CalbankPullRefreshIndicator(
        pullState,
        isRefreshing(refreshing),
        CalbankPullRefreshEdge.Top
    )
}

/**
 * Stacks an optional sync banner, an optional error line, and then exactly one of the sign-in
 * hint, the empty state or the grid. The caller's modifier is applied after fillMaxSize, so it can
 * add to the full-size column but does not replace that sizing.
 */
@Composable
internal fun BoxScope.FavoriteFoodsContent(
    modifier: Modifier,
    favorites: List<FavoriteDisplayItem>,
    userId: UUID?,
    bottomInset: Dp,
    gridState: LazyGridState,
    runtime: CalbankAppRuntime,
    isOnline: Boolean,
    indicators: PendingSyncIndicators,
    scope: CoroutineScope,
    isRefreshing: MutableState<Boolean>,
    myDayRepository: MyDayLocalRepository,
    selectedId: MutableState<String?>,
    recipeRepository: RecipeLocalRepository,
    syncingState: MutableState<Boolean>,
    errorState: MutableState<String?>,
    menuTarget: MutableState<String?>,
    pendingDelete: MutableState<String?>,
    sheetState: MutableState<Boolean>
) {
    Column(
        modifier = Modifier.fillMaxSize().then(modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The banner and the error line appear only while the list is empty, so a refresh over an
        // existing grid shows only the pull indicator.
        if (isSyncing(syncingState) && favorites.isEmpty()) {
            Box(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
                FavoriteProgressBanner("Syncing favorites…")
            }
        }
        errorMessage(errorState)?.let { message ->
            if (favorites.isEmpty()) {
                Text(
                    text = message,
                    color = MaterialTheme.colorScheme.error,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)
                )
            }
        }
        when {
            // Checked first: with no user, the hint replaces both the empty state and the grid
            // even if favorites holds items.
            userId == null -> {
                Text(
                    text = "Sign in to see your favorites.",
                    modifier = Modifier.padding(16.dp)
                )
            }
            // The empty state waits for syncing to end. With a user, an empty list and a sync
            // running, control falls to the grid branch, so the banner sits above an empty grid.
            favorites.isEmpty() && !isSyncing(syncingState) -> {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(start = 16.dp, end = 16.dp, bottom = bottomInset),
                    verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                        CalbankIcons.Achievements.favorites,
                        contentDescription = null,
                        modifier = Modifier.size(48.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                    Text(text = "No favorites yet", style = CalbankTypeScale.headline.style)
                    Text(text = "Favorite foods and recipes will appear here.")
                }
            }
            else -> {
                // Four fixed columns, and weight(1f) gives the grid the height left after the
                // banner and error line. Bottom padding adds 24dp to the inset: a 34dp inset gives
                // 58dp, so the last row can scroll clear of the inset area.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(4),
                    state = gridState,
                    contentPadding = PaddingValues(
                        start = 0.dp,
                        top = 18.dp,
                        end = 0.dp,
                        bottom = 24.dp + bottomInset
                    ),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(horizontal = 16.dp)
                ) {
                    // stableId keys keep per-item state attached to the same favorite across
                    // reloads, and Compose lazy grids reject duplicate keys, so foods and recipes
                    // must not share a stableId. Every item gets the same shared selection, menu,
                    // delete and sheet states.
                    items(
                        count = favorites.size,
                        key = { index -> favorites[index].stableId }
                    ) { index ->
                        FavoriteFoodItem(
                            item = favorites[index],
                            runtime = runtime,
                            isOnline = isOnline,
                            indicators = indicators,
                            scope = scope,
                            userId = userId,
                            myDayRepository = myDayRepository,
                            recipeRepository = recipeRepository,
                            selectedId = selectedId,
                            menuTarget = menuTarget,
                            pendingDelete = pendingDelete,
                            isRefreshing = isRefreshing,
                            sheetState = sheetState
                        )
                    }
                }
            }
        }
    }
}

/**
 * onSave clears selectedState and reloads into foodsState, recipesState and hiddenState. onChange
 * sends typed text only to errorState. The argument order for clearAndReloadFavorites differs from
 * this parameter list, so check each position when editing.
 */
@Composable
internal fun ColumnScope.favoriteAddSheetContent(
    item: FavoriteDisplayItem,
    runtime: CalbankAppRuntime,
    uuid: UUID?,
    scope: CoroutineScope,
    foodsState: MutableState<List<LocalFavoriteFood>>,
    foodRepository: MyDayLocalRepository?,
    recipesState: MutableState<List<LocalSavedRecipe>>,
    recipeRepository: RecipeLocalRepository?,
    selectedState: MutableState<FavoriteDisplayItem?>,
    hiddenState: MutableState<Set<String>>,
    errorState: MutableState<String?>,
) {
    // The loader is read from the runtime on each recomposition and passed on as it is;
    // FavoriteAddSheet accepts null.
    val foodImageBitmapLoader =
        runtime.foodImageBitmapLoader
    // onDone clears selectedState and reloads the three list states through
    // clearAndReloadFavorites; onError writes the given message into errorState.
    FavoriteAddSheet(
        item = item,
        imageLoader = foodImageBitmapLoader,
        runtime = runtime,
        owner = uuid,
        onDone = {
            clearAndReloadFavorites(
                uuid, selectedState,
                scope,
                foodRepository,
                recipeRepository,
                foodsState,
                recipesState,
                hiddenState,
            )
        },
        onError = {
            errorState.value = it
        },
    )
}

// Clears the selected item and, when a day is known, reloads the local data.
private fun clearAndReloadFavorites(
    uuid: UUID?,
    selectedState: MutableState<FavoriteDisplayItem?>,
    scope: CoroutineScope,
    foodRepository: MyDayLocalRepository?,
    recipeRepository: RecipeLocalRepository?,
    foodsState: MutableState<List<LocalFavoriteFood>>,
    recipesState: MutableState<List<LocalSavedRecipe>>,
    hiddenState: MutableState<Set<String>>,
) {
    // The selection is cleared first and in every case, so the sheet's item is dropped even when
    // no reload follows.
    setFavoriteItem(selectedState, null)
    // With a null uuid there is no reload, and foodsState, recipesState and hiddenState are left as
    // they were.
    if (uuid != null) {
        // The owner id goes last in this call, unlike its place in this function's own parameters.
        reloadLocal(
            scope,
            foodRepository,
            recipeRepository,
            foodsState,
            recipesState,
            hiddenState,
            uuid,
        )
    }
}

/** The filled star the add button shows while the favourite is being added. */
private val FavoriteStarFilled: ImageVector get() = CalbankIcons.Filled.star

// Sheet for adding a favorite food: square image with a floating add button, and a portion picker below.
@Composable
private fun FavoriteAddSheet(
    item: FavoriteDisplayItem,
    imageLoader: FoodImageBitmapLoader?,
    runtime: CalbankAppRuntime,
    owner: UUID?,
    onDone: () -> Unit,
    onError: (String) -> Unit
) {
    // This scope belongs to the sheet's composition, so a save that is still running is cancelled
    // if the sheet leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // The selection and the submit flag are remembered per sheet instance, so a new sheet starts
    // at the default option and not saving. The MutableState objects themselves are passed to
    // favoriteAddSheetSubmit, so the coroutine reads whichever option is current when it builds
    // the write.
    val selectedOption = remember { mutableStateOf(FoodPortionServingOption.defaultOption) }
    val isSubmitting = remember { mutableStateOf(false) }
    var selectedServingOption by selectedOption
    val isSaving by isSubmitting
    // Theme-based picker configuration.
    val pickerConfiguration = foodPortionPickerConfiguration(MaterialTheme.colorScheme)

    fun submit() {
        // Without an owner, submit does nothing; the button is also disabled in that case. A
        // second save is blocked while one is running, in addition to the button's enabled flag.
        favoriteAddSheetSubmit(item, selectedOption, isSubmitting, owner, runtime, coroutineScope, onDone, onError)
    }

    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(0.dp)) {
        Box(Modifier.fillMaxWidth().aspectRatio(1f), contentAlignment = Alignment.TopStart) {
            FavoriteSquareImage(item = item, imageLoader = imageLoader, modifier = Modifier.fillMaxSize())
            // A 46dp button over the image's top-right corner, pushed below the status bar; it
            // stays disabled with no owner and during a save.
            FloatingTopBarActionButton(
                modifier = Modifier.align(Alignment.TopEnd)
                    .statusBarsPadding()
                    .padding(top = 8.dp, end = 12.dp)
                    .size(46.dp),
                onClick = ::submit,
                enabled = owner != null && !isSaving,
                content = {
                    AnimatedContent(targetState = isSaving, transitionSpec = {
                        fadeIn(tween(180)) + scaleIn(tween(220), initialScale = 0.72f) togetherWith fadeOut(tween(120)) + scaleOut(tween(120), targetScale = 0.72f)
                    }, label = "favorite add action icon replacement") {
                        // it is the saving flag. While a save runs, the plus icon gives way to the
                        // filled star, which fades in over 180ms and grows from 72% over 220ms
                        // while the old icon fades and shrinks over 120ms. After a success the
                        // flag is not reset, so the star and the disabled state remain.
                        Icon(if (it) FavoriteStarFilled else Icons.Default.Add, "Favorite")
                    }
                }
            )
        }

        Surface(Modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.background) {
            // The option changes only when a selection is committed, and the picker identifies
            // options by id.
            FoodPortionPicker(
                selectedID = selectedServingOption.id,
                completeWidth = 70.dp,
                containerCornerRadius = 20.dp,
                configuration = pickerConfiguration,
                onSelectionCommitted = { selectedServingOption = it },
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)
            )
        }
    }
}

// Adds a favourite item to My Day in the background, updates the submitting flag,
// reports failures, and marks the favourite as used on success.
private fun favoriteAddSheetSubmit(
    item: FavoriteDisplayItem,
    selectedOption: MutableState<FoodPortionServingOption>,
    isSubmitting: MutableState<Boolean>,
    userId: UUID?,
    runtime: CalbankAppRuntime,
    scope: CoroutineScope,
    onDone: () -> Unit,
    onError: (String) -> Unit,
) {
    // The owner check comes before the busy check. The flag is set synchronously before launching,
    // so a second tap in the same frame sees true and returns.
    val uid = userId ?: return
    if (isSubmitting.value) return
    isSubmitting.value = true
    scope.launch {
        // A null write repository gives a null result, which falls through to the failure path
        // below.
        val result = when (val source = item.source) {
            is FavoriteDisplayItem.Source.Food ->
                runtime.mealFoodWriteRepository?.addFavoriteFoodToMyDay(
                    ownerUserId = uid,
                    foodId = source.id,
                    servingCoefficient = selectedOption.value.coefficient,
                    portionLabel = selectedOption.value.storedPortionLabel,
                )
            is FavoriteDisplayItem.Source.Recipe ->
                runtime.mealFoodWriteRepository?.addRecipeToMyDay(
                    ownerUserId = uid,
                    recipeId = source.id,
                    servingCoefficient = selectedOption.value.coefficient,
                    portionLabel = selectedOption.value.storedPortionLabel,
                )
        }
        // A result counts as success only if it is one of the two added types; any other result,
        // including null, is a failure.
        val success = result is MealFoodWriteResult.FavoriteFoodAdded || result is MealFoodWriteResult.RecipeAdded
        if (success) {
            // On success the commit hook runs first. The item is then marked used in the local
            // repository that matches its source, keyed by item.sourceId, and onDone follows;
            // isSubmitting stays true on this path.
            runtime.onMealWriteCommitted(uid)
            when (item.source) {
                is FavoriteDisplayItem.Source.Food ->
                    runtime.myDayLocalRepository?.markFavoriteUsed(uid, item.sourceId)
                is FavoriteDisplayItem.Source.Recipe ->
                    runtime.recipeLocalRepository?.markFavoriteUsed(uid, item.sourceId)
            }
            onDone()
        } else {
            // On failure the button is re-enabled before the error is reported, and any detail in
            // the result is replaced by a fixed message.
            isSubmitting.value = false
            onError("Couldn't add this item to My Day.")
        }
    }
}

/**
 * Builds a portion picker row: a fixed 36dp icon column beside a picker that takes the remaining
 * width. The widths add up, since 36dp plus 12dp of spacing plus at most 292dp for the picker
 * fills the 340dp cap on the row.
 */
@Composable
private fun favoriteAddSheetContent(
    configuration: SlidingSegmentedPickerConfiguration,
    selectedOption: MutableState<FoodPortionServingOption>,
) {
    val selectedOptionValue = selectedOption.value
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 18.dp, vertical = 18.dp),
        contentAlignment = Alignment.Center,
    ) {
        Row(
            modifier = Modifier
                .widthIn(max = 340.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(
                modifier = Modifier
                    .widthIn(min = 36.dp, max = 36.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                Icon(
                    imageVector = CalbankIcons.Filled.groups,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSurface,
                    modifier = Modifier.size(16.dp),
                )
                Icon(
                    imageVector = CalbankIcons.Achievements.ServingChart,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.size(18.dp),
                )
            }
            // Both the picker items and the id lookup use FoodPortionServingOption.all, so the
            // selection shown always comes from selectedOption's id.
            SlidingSegmentedPicker(
                items = FoodPortionServingOption.all,
                selection = selectedOptionValue.id,
                itemId = { option -> option.id },
                onSelectionChange = { id ->
                    // Ignore ids that match no known serving option
                    FoodPortionServingOption.all.find { it.id == id }?.let { parsed ->
                        selectedOption.value = parsed
                    }
                },
                configuration = configuration,
                label = ComposableSingletonsFavoriteFoodsScreenKt.portionPickerLabel,
                modifier = Modifier
                    .weight(1f)
                    .widthIn(max = 292.dp),
            )
        }
    }
}

/**
 * Draws a two-line option label: the serving title and, when one is present, the portion title.
 */
@Composable
internal fun FavoritePortionPickerLabel(
    option: FoodPortionServingOption,
    selected: Boolean,
    configuration: SlidingSegmentedPickerConfiguration,
) {
    // Configured colors win; otherwise fall back to the theme colors.
    val labelColor = when {
        // For example, a selected label whose selectedTextColor is Unspecified skips the first two
        // branches and gets onSurface, while an unselected one gets onSurfaceVariant at 72% alpha.
        selected &&
            configuration.selectedTextColor != Color.Unspecified -> {
            configuration.selectedTextColor
        }
        !selected &&
            configuration.unselectedTextColor != Color.Unspecified -> {
            configuration.unselectedTextColor
        }
        selected -> {
            MaterialTheme.colorScheme.onSurface
        }
        else -> {
            MaterialTheme.colorScheme.onSurfaceVariant
                .copy(
                    alpha = 0.72f,
                )
        }
    }

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Titles longer than three characters switch to the button style: a three-character title
        // stays in headline and a four-character one moves to button. tnum requests tabular
        // figures, so all digits take the same width.
        Text(
            text = option.servingTitle,
            color = labelColor,
            fontWeight = FontWeight.Bold,
            fontFamily = calbankRoundedFontFamily,
            maxLines = 1,
            style = if (option.servingTitle.length > 3) {
                CalbankTypeScale.button.style
            } else {
                CalbankTypeScale.headline.style
            }.copy(
                fontFeatureSettings = "tnum",
            ),
        )

        // No portion line is drawn when portionTitle is null. For a selected option the caption's
        // alpha is set to 0.85, replacing rather than scaling the label color's alpha; unselected
        // captions reuse the label color as it is, such as 0.72 alpha in the theme fallback.
        option.portionTitle?.let { portionTitle ->
            Text(
                text = portionTitle,
                color = if (selected) {
                    labelColor.copy(alpha = 0.85f)
                } else {
                    labelColor
                },
                fontWeight = FontWeight.SemiBold,
                fontFamily = calbankRoundedFontFamily,
                maxLines = 1,
                style = CalbankTypeScale.caption2.style.copy(
                    fontFeatureSettings = "tnum",
                ),
            )
        }
    }
}

/**
 * This and each extension below it only return or assign the value of the state it extends, with
 * no checks or side effects.
 */
private fun State<Boolean>.FavoriteFoodsScreen_DzVHIIcLambda2(): Boolean {
    return value
}

private fun State<(Boolean) -> Unit>.FavoriteFoodsScreen_DzVHIIcLambda3(): (Boolean) -> Unit {
    return value
}

private fun MutableState<List<LocalFavoriteFood>>.FavoriteFoodsScreen_DzVHIIcLambda8(
    value: List<LocalFavoriteFood>,
) {
    this.value = value
}

private fun MutableState<List<LocalSavedRecipe>>.FavoriteFoodsScreen_DzVHIIcLambda11(
    value: List<LocalSavedRecipe>,
) {
    this.value = value
}

private fun MutableState<String>.FavoriteFoodsScreen_DzVHIIcLambda20(
    value: String,
) {
    this.value = value
}

private fun MutableState<FavoriteDisplayItem?>.FavoriteFoodsScreen_DzVHIIcLambda23(
    value: FavoriteDisplayItem?,
) {
    this.value = value
}

private fun MutableState<String>.FavoriteFoodsScreen_DzVHIIcLambda26(
    value: String,
) {
    this.value = value
}

private fun MutableState<Set<String>>.FavoriteFoodsScreen_DzVHIIcLambda29(
    value: Set<String>,
) {
    this.value = value
}

private fun MutableState<DetentedShelfDetent?>.FavoriteFoodsScreen_DzVHIIcLambda36(
    value: DetentedShelfDetent?,
) {
    this.value = value
}

private fun MutableState<FoodPortionServingOption>.FavoriteAddSheetLambda2(
    value: FoodPortionServingOption,
) {
    this.value = value
}
