/*
 * Renders the Achievements tab as one screen whose current destination lives in state keyed to the
 * signed-in account. Without an account it shows a sign-in prompt; on Menu it shows the menu; on
 * any other destination it shows a header with a back button over that destination's content. Menu
 * rows, Demos catalog rows and back actions all change the destination through navigation objects
 * built from the same shared states, scope, loader and runtime. System back and the header button
 * share one handler chosen by the destination's position in its enum, and the tab bar is restored
 * when the screen leaves composition.
 */
package com.cysarel.app.features.achievements

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.cysarel.app.app.runtime.LocalCalbankRuntime
import com.cysarel.app.core.browser.BrowserOpenResult
import com.cysarel.app.core.designsystem.CalbankGroupedCard
import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.core.settings.DeveloperSettings
import com.cysarel.app.features.profile.ProfileListDivider
import com.cysarel.app.features.profile.ProfileListRow
import kotlinx.coroutines.Job

/** The page the Homepage entry opens in the browser. */
internal const val AchievementsHomepageUrl = "https://app-legal.example/"

/**
 * Rows of the Demos list, in display order. title() also looks up a demo screen's header text here
 * by matching each row's action against the destination, so changing a label renames both the row
 * and the header.
 */
internal val DemoCatalog = listOf(
    DemoCatalogRow("Timestamp Parser", DemoAction.TimestampParser),
    DemoCatalogRow("Scale BLE", DemoAction.ScaleBle),
    DemoCatalogRow("Custom Tab Bar", DemoAction.CustomTabBar),
    DemoCatalogRow("My Day Calendar Icon", DemoAction.MyDayCalendarIcon),
    DemoCatalogRow("Sliding Segmented Picker", DemoAction.SlidingSegmentedPicker),
    DemoCatalogRow("Measurement Wheel", DemoAction.MeasurementWheel),
    DemoCatalogRow("Percentage Ring", DemoAction.PercentageRing),
    DemoCatalogRow("Rainbow Gradient Border", DemoAction.RainbowGradientBorder),
    DemoCatalogRow("Typography", DemoAction.Typography),
    DemoCatalogRow("App Update Dialog", DemoAction.AppUpdateDialog),
    DemoCatalogRow("Favorite Shelf", DemoAction.FavoriteShelf),
    DemoCatalogRow("App Entry", DemoAction.AppEntry),
)

/**
 * Entry composable of the tab. All navigation state is local to this call, so the tab restarts at
 * Menu whenever the signed-in account changes or the screen is removed from composition.
 */
@Composable
fun AchievementsScreen(
    developerSettings: DeveloperSettings,
    onOpenHomepage: (String) -> BrowserOpenResult?,
    onOpenDeveloperSettings: () -> Unit,
    onOpenAppEntryDemo: () -> Unit,
    onOpenProfile: () -> Unit,
    onFullscreenChanged: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    contentBottomReserve: Dp = 0.dp,
) {
    // The runtime comes from a composition local, so this screen reads whatever runtime the
    // surrounding tree provides.
    val runtime = LocalCalbankRuntime.current
    val authSessionRuntime = runtime.authSessionRuntime
    val ownerUserId = authSessionRuntime?.persistedOwnerUserId
    // Both the auth runtime and a persisted owner are needed; if either is null nothing below
    // runs, so no navigation state or loader is created for a signed-out user.
    if (authSessionRuntime == null || ownerUserId == null) {
        Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text("Sign in to see your achievements.")
        }
        return
    }
    // Keyed on ownerUserId: when another account signs in, the destination falls back to Menu
    // instead of carrying the previous user's screen over.
    val destinationState = remember(ownerUserId) { mutableStateOf(AchievementsDestination.Menu) }
    // Holds the snapshot that a Favorites or Recipes screen receives as initialSnapshot; it is
    // reset with the account as well, so a new account starts with no snapshot.
    val preparedEntryState = remember(ownerUserId) { mutableStateOf<AchievementsPreparedEntry?>(null) }
    // Tracks the job preparing an entry and is passed to every navigation object alongside the
    // other states; it is reset together with them.
    val entryPreparationJob = remember(ownerUserId) { mutableStateOf<Job?>(null) }
    // Bound to this composition: leaving it cancels the scope and any coroutine launched in it.
    val scope = rememberCoroutineScope()
    // Rebuilt only when the runtime changes. Each loader lambda reads its repository at call time
    // and yields an empty list when that repository is absent, instead of failing.
    val entryLoader = remember(runtime) {
        AchievementsEntryLoader(
            loadFavoriteFoods = { runtime.myDayLocalRepository?.favoriteFoods(it).orEmpty() },
            loadFavoriteRecipes = { runtime.recipeLocalRepository?.favoriteRecipes(it).orEmpty() },
            loadSavedRecipes = { runtime.recipeLocalRepository?.savedRecipes(it).orEmpty() },
        )
    }
    // Built anew on every recomposition from the current states; the menu and the Demos rows
    // invoke it with a destination.
    val navigate = AchievementsNavigateTo(
        entryPreparationJob, ownerUserId, scope, preparedEntryState, destinationState,
        entryLoader, authSessionRuntime, runtime,
    )
    // Each back object receives exactly the arguments navigate does, so backward and forward
    // navigation work on the same shared states.
    val back = listOf(
        NavigateBackFromFavorites(destinationState, entryPreparationJob, ownerUserId, scope, preparedEntryState, entryLoader, authSessionRuntime, runtime),
        NavigateBackFromRecipes(destinationState, entryPreparationJob, ownerUserId, scope, preparedEntryState, entryLoader, authSessionRuntime, runtime),
        NavigateBackFromDevice(destinationState, entryPreparationJob, ownerUserId, scope, preparedEntryState, entryLoader, authSessionRuntime, runtime),
        NavigateBackFromDemos(destinationState, entryPreparationJob, ownerUserId, scope, preparedEntryState, entryLoader, authSessionRuntime, runtime),
        NavigateBackFromTimestampParser(destinationState, entryPreparationJob, ownerUserId, scope, preparedEntryState, entryLoader, authSessionRuntime, runtime),
        NavigateBackFromScaleBleDemo(destinationState, entryPreparationJob, ownerUserId, scope, preparedEntryState, entryLoader, authSessionRuntime, runtime),
        NavigateBackFromCustomTabBarDemo(destinationState, entryPreparationJob, ownerUserId, scope, preparedEntryState, entryLoader, authSessionRuntime, runtime),
        NavigateBackFromMyDayCalendarIconDemo(destinationState, entryPreparationJob, ownerUserId, scope, preparedEntryState, entryLoader, authSessionRuntime, runtime),
        NavigateBackFromSlidingSegmentedPickerDemo(destinationState, entryPreparationJob, ownerUserId, scope, preparedEntryState, entryLoader, authSessionRuntime, runtime),
        NavigateBackFromMeasurementWheelDemo(destinationState, entryPreparationJob, ownerUserId, scope, preparedEntryState, entryLoader, authSessionRuntime, runtime),
        NavigateBackFromPercentageRingDemo(destinationState, entryPreparationJob, ownerUserId, scope, preparedEntryState, entryLoader, authSessionRuntime, runtime),
        NavigateBackFromRainbowGradientBorderDemo(destinationState, entryPreparationJob, ownerUserId, scope, preparedEntryState, entryLoader, authSessionRuntime, runtime),
        NavigateBackFromFavoriteShelfDemo(destinationState, entryPreparationJob, ownerUserId, scope, preparedEntryState, entryLoader, authSessionRuntime, runtime),
        NavigateBackFromTypographyDemo(destinationState, entryPreparationJob, ownerUserId, scope, preparedEntryState, entryLoader, authSessionRuntime, runtime),
        NavigateBackFromAppUpdateDialogDemo(destinationState, entryPreparationJob, ownerUserId, scope, preparedEntryState, entryLoader, authSessionRuntime, runtime),
    )
    // Reading the value here subscribes this composition to destination changes. For Menu, ordinal
    // 0 gives index -1 and getOrNull yields null, so onBack becomes an empty lambda; an ordinal
    // past the end of the list does the same.
    val destination = destinationState.value
    // One back action per destination after Menu, in the enum's order.
    val onBack = back.getOrNull(destination.ordinal - 1) ?: {}
    // Disabled on Menu, so system back there is left to whatever handler sits outside this tab;
    // the same onBack also drives the header's back button.
    BackHandler(enabled = destination != AchievementsDestination.Menu, onBack = onBack)
    // Leaving the tab never leaves the tab bar hidden.
    DisposableEffect(Unit) { onDispose { onFullscreenChanged(false) } }

    // Menu draws its own full-screen list and returns early, so the header row and destination
    // content below appear only for other destinations.
    if (destination == AchievementsDestination.Menu) {
        AchievementsMenu(
            developerSettings = developerSettings,
            onOpenProfile = onOpenProfile,
            onAction = { action ->
                when (action) {
                    // Favorites, Recipes, Device and Demos stay inside the tab through navigate;
                    // Homepage and DeveloperSettings leave it through the screen's callbacks.
                    AchievementMenuAction.Favorites -> navigate(AchievementsDestination.Favorites)
                    AchievementMenuAction.Recipes -> navigate(AchievementsDestination.Recipes)
                    AchievementMenuAction.Device -> navigate(AchievementsDestination.Device)
                    // The BrowserOpenResult that onOpenHomepage returns is discarded here.
                    AchievementMenuAction.Homepage -> onOpenHomepage(AchievementsHomepageUrl)
                    AchievementMenuAction.Demos -> navigate(AchievementsDestination.Demos)
                    AchievementMenuAction.DeveloperSettings -> onOpenDeveloperSettings()
                }
            },
            modifier = modifier,
            contentBottomReserve = contentBottomReserve,
        )
        return
    }
    // Non-menu layout: a header row with the back button and title, then the destination's content
    // filling the rest.
    Column(modifier.fillMaxSize()) {
        Row(
            modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) { Icon(CalbankIcons.Achievements.back, contentDescription = "Back") }
            // The header text comes from title(), so demo screens show their catalog label.
            Text(destination.title(), style = CalbankTypeScale.headline.style)
        }
        // weight(1f) gives each destination all the height left under the header; one modifier
        // instance is shared by every branch.
        val content = Modifier.fillMaxWidth().weight(1f)
        when (destination) {
            // Never reached, because Menu returned above; the branch keeps the when covering every
            // destination.
            AchievementsDestination.Menu -> Unit
            // The as? cast passes the prepared entry only when it is the Favorites variant; a null
            // or mismatched entry leaves the screen with no initial snapshot.
            AchievementsDestination.Favorites -> FavoriteFoodsScreen(
                modifier = content,
                customTabBarBottomReserve = contentBottomReserve,
                initialSnapshot = preparedEntryState.value as? AchievementsPreparedEntry.Favorites,
            )
            // Same rule for Recipes; only this screen also reports fullscreen changes, which go
            // straight to the caller's onFullscreenChanged.
            AchievementsDestination.Recipes -> SavedRecipesScreen(
                modifier = content,
                customTabBarBottomReserve = contentBottomReserve,
                initialSnapshot = preparedEntryState.value as? AchievementsPreparedEntry.Recipes,
                onFullscreenChanged = onFullscreenChanged,
            )
            AchievementsDestination.Device -> DeviceListScreen(content)
            // The catalog sits in one grouped card as a single lazy item; the bottom padding grows
            // by contentBottomReserve so the last row can scroll clear of the reserved space.
            AchievementsDestination.Demos -> LazyColumn(
                modifier = content,
                contentPadding = PaddingValues(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp + contentBottomReserve),
            ) {
                item {
                    CalbankGroupedCard(contentPadding = PaddingValues(0.dp)) {
                        // A divider precedes every row except the first, so n rows get n - 1
                        // dividers.
                        DemoCatalog.forEachIndexed { index, row ->
                            if (index > 0) ProfileListDivider()
                            // Rows whose action maps to a destination navigate inside the tab; App
                            // Entry maps to null and calls onOpenAppEntryDemo instead.
                            ProfileListRow(
                                title = row.label,
                                onClick = { row.action.destination()?.let(navigate) ?: onOpenAppEntryDemo() },
                            )
                        }
                    }
                }
            }
            // Each demo destination opens its own screen; some of them also receive
            // contentBottomReserve.
            AchievementsDestination.TimestampParser -> TimestampParserDemoScreen(content)
            AchievementsDestination.ScaleBleDemo -> ScaleBleDemoScreen(content)
            AchievementsDestination.CustomTabBarDemo -> CustomTabBarDemoScreen(content)
            AchievementsDestination.MyDayCalendarIconDemo -> MyDayCalendarIconDemoScreen(content, contentBottomReserve)
            AchievementsDestination.SlidingSegmentedPickerDemo -> SlidingSegmentedPickerDemoScreen(content)
            AchievementsDestination.MeasurementWheelDemo -> MeasurementWheelDemoScreen(content, contentBottomReserve)
            AchievementsDestination.PercentageRingDemo -> PercentageRingDemoScreen(content)
            AchievementsDestination.RainbowGradientBorderDemo -> RainbowGradientBorderDemoScreen(content)
            AchievementsDestination.FavoriteShelfDemo -> FavoriteShelfDemoScreen(content, contentBottomReserve)
            AchievementsDestination.TypographyDemo -> TypographyDemoScreen(content, contentBottomReserve)
            AchievementsDestination.AppUpdateDialogDemo -> AppUpdateDialogDemoScreen(content, contentBottomReserve)
        }
    }
}

/**
 * Fixed titles for the four non-demo screens; any other destination takes the label of the catalog
 * row whose action maps to it, for example ScaleBleDemo finds the ScaleBle row and shows "Scale
 * BLE". With no matching row, the enum name is used.
 */
private fun AchievementsDestination.title(): String = when (this) {
    AchievementsDestination.Favorites -> "Favorites"
    AchievementsDestination.Recipes -> "Recipes"
    AchievementsDestination.Device -> "Device"
    AchievementsDestination.Demos -> "Demos"
    else -> DemoCatalog.firstOrNull { it.action.destination() == this }?.label ?: name
}

/** The App Entry demo is a root screen of its own, so it has no destination here. */
private fun DemoAction.destination(): AchievementsDestination? = when (this) {
    // Each demo action maps to exactly one destination; title() reverses this map, so two actions
    // pointing to the same destination would give the header the first such row's label.
    DemoAction.TimestampParser -> AchievementsDestination.TimestampParser
    DemoAction.ScaleBle -> AchievementsDestination.ScaleBleDemo
    DemoAction.CustomTabBar -> AchievementsDestination.CustomTabBarDemo
    DemoAction.MyDayCalendarIcon -> AchievementsDestination.MyDayCalendarIconDemo
    DemoAction.SlidingSegmentedPicker -> AchievementsDestination.SlidingSegmentedPickerDemo
    DemoAction.MeasurementWheel -> AchievementsDestination.MeasurementWheelDemo
    DemoAction.PercentageRing -> AchievementsDestination.PercentageRingDemo
    DemoAction.RainbowGradientBorder -> AchievementsDestination.RainbowGradientBorderDemo
    DemoAction.Typography -> AchievementsDestination.TypographyDemo
    DemoAction.AppUpdateDialog -> AchievementsDestination.AppUpdateDialogDemo
    DemoAction.FavoriteShelf -> AchievementsDestination.FavoriteShelfDemo
    DemoAction.AppEntry -> null
}

/**
 * Menu page: a large title, a Profile card, the primary entries card and, when any developer flag
 * is on, a second card of extra entries. Taps report only the entry's action; AchievementsScreen
 * decides what each one does.
 */
@Composable
private fun AchievementsMenu(
    developerSettings: DeveloperSettings,
    onOpenProfile: () -> Unit,
    onAction: (AchievementMenuAction) -> Unit,
    modifier: Modifier,
    contentBottomReserve: Dp,
) {
    // Each extra entry is kept only when its developer setting is true; with both flags off the
    // list is empty, and with both on Demos comes before Developer Settings.
    val extraEntries = listOfNotNull(
        AchievementMenuEntry.demos.takeIf { developerSettings.showAchievementsDemosEntry },
        AchievementMenuEntry.developerSettings.takeIf { developerSettings.showAchievementsDeveloperSettingsEntry },
    )
    LazyColumn(
        modifier = modifier.fillMaxSize().statusBarsPadding(),
        contentPadding = PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 16.dp + contentBottomReserve),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        item { Text("Achievements", style = CalbankTypeScale.largeTitle.style) }
        item {
            CalbankGroupedCard(contentPadding = PaddingValues(0.dp)) {
                // The Profile icon borrows the background of the last primary entry, so primary
                // must not be empty or last() throws NoSuchElementException.
                ProfileListRow(
                    title = "Profile",
                    icon = CalbankIcons.Achievements.profile,
                    iconBackground = AchievementMenuEntry.primary.last().backgroundColor,
                    onClick = onOpenProfile,
                )
            }
        }
        // Empty groups are filtered out, so with no extra entries only one entry card is drawn and
        // no empty card appears.
        items(listOf(AchievementMenuEntry.primary, extraEntries).filter { it.isNotEmpty() }) { entries ->
            CalbankGroupedCard(contentPadding = PaddingValues(0.dp)) {
                entries.forEachIndexed { index, entry ->
                    if (index > 0) ProfileListDivider()
                    // The row's click passes entry.action to onAction, keeping the menu free of
                    // navigation state.
                    ProfileListRow(
                        title = entry.title,
                        icon = entry.icon,
                        iconBackground = entry.backgroundColor,
                        onClick = { onAction(entry.action) },
                    )
                }
            }
        }
    }
}
