/*
 * Hosts the main tab screens under a floating custom tab bar and turns tab taps, centre-button
 * taps and lifecycle events into shared Compose state. MainTabShell owns plain state holders and
 * hands them to its route and centre-button handlers, which take the same holders as
 * mainTabShellSelectRoute and mainTabShellPerformCentralWorkspaceAction below. My Day stays
 * composed and is hidden with alpha, Trends stays composed once visited, and Workspace or
 * Achievements are composed through ShellDestination only while selected. The dp helpers turn the
 * bar geometry into bottom reserves, so content and the Workspace camera clear the bar above the
 * navigation bar inset. A fullscreen flag set by screens hides both the tab bar and the system
 * status bar.
 */
package com.cysarel.app.features.shell

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.cysarel.app.app.navigation.MainTabRoute
import com.cysarel.app.app.navigation.RootModalRoute
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.app.runtime.LocalCalbankRuntime
import com.cysarel.app.core.browser.BrowserOpenResult
import com.cysarel.app.core.designsystem.CalbankIcon
import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.core.designsystem.CalbankSymbolImage
import com.cysarel.app.core.settings.DeveloperSettings
import com.cysarel.app.domain.analysis.FoodRecognitionTrigger
import com.cysarel.app.features.achievements.AchievementsScreen
import com.cysarel.app.features.myday.MyDayScreen
import com.cysarel.app.features.trends.TrendsScreen
import com.cysarel.app.features.workspace.WorkspaceScreen
import com.cysarel.app.shared.ui.navigation.CustomTabBar
import com.cysarel.app.shared.ui.navigation.CustomTabBarConfiguration
import com.cysarel.app.shared.ui.navigation.CustomTabBarDemoOverrides
import com.cysarel.app.shared.ui.navigation.CustomTabBarItem
import com.cysarel.app.shared.ui.navigation.CustomTabBarSegmentedAlignment
import com.cysarel.app.shared.ui.navigation.LocalCustomTabBarDemoOverrides
import dev.chrisbanes.haze.hazeSource
import dev.chrisbanes.haze.rememberHazeState
import java.time.LocalDate

/**
 * The first blue fills the centre button and tints the active tab; the lighter blue is used here
 * only for the centre button border.
 */
val IosSystemBlue = Color(0xFF007AFF)
val IosSystemBlueHighlight = Color(0xFF66B5FF)
/**
 * Gap between the navigation bar inset and the bottom of the tab bar, used for the bar's padding
 * and inside every bottom reserve below.
 */
val MainTabBarBottomOffset = 16.dp
/**
 * 70dp is the content reserve height while Workspace is not selected; 104dp is the bar height
 * without demo overrides and the reserve while Workspace is selected.
 */
val MainTabBarInactiveHeight = 70.dp
val MainTabBarWorkspaceHeight = 104.dp
val MainTabBarSegmentedHeight = 44.dp
val MainTabBarSegmentedIconSize = 26.dp
val MainTabBarActiveCenterOffset = 18.dp
/**
 * (104 - 70) / 2 = 17dp; the bar content is shifted by this much unless demo overrides are
 * enabled.
 */
val MainTabBarContentOffsetY = (MainTabBarWorkspaceHeight - MainTabBarInactiveHeight) / 2
/**
 * 17 + 18 = 35dp, passed to the tab bar as how far the activated centre button rises.
 */
val MainTabBarCenterRise = MainTabBarContentOffsetY + MainTabBarActiveCenterOffset
/**
 * 70 / 2 - 44 / 2 = 35 - 22 = 13dp, passed to the tab bar as how far the tab groups drop when
 * activated.
 */
val MainTabBarGroupsDrop =
    (MainTabBarInactiveHeight / 2) - (MainTabBarSegmentedHeight / 2)
val MainTabBarCenterButtonSize = 60.dp
val MainTabBarCenterButtonBorderWidth = 1.dp
val MainTabBarCollapseIconSize = 40.dp
val MainTabBarCameraIconSize = 28.dp
val MainTabBarBrandMarkSize = 31.2.sp
val MainTabBarBrandMarkLineHeight = 38.sp

/**
 * True only when leaving Workspace for another tab. Staying on Workspace or arriving there
 * requests nothing.
 */
internal fun shouldRequestWorkspaceWarmup(
    previous: MainTabRoute,
    next: MainTabRoute,
): Boolean =
    previous == MainTabRoute.Workspace && next != MainTabRoute.Workspace

/**
 * Bottom space content must keep clear. With a 24dp inset this gives 24 + 16 + 104 = 144dp while
 * Workspace is selected and 24 + 16 + 70 = 110dp otherwise.
 */
internal fun mainTabBarContentReserve(
    navigationBarInset: Dp,
    workspaceActive: Boolean,
): Dp = navigationBarInset + MainTabBarBottomOffset +
    if (workspaceActive) MainTabBarWorkspaceHeight else MainTabBarInactiveHeight

/**
 * Bottom space for the Workspace camera: the full Workspace bar height, minus the gap between the
 * centre of the bar content and the raised centre button.
 */
internal fun workspaceCameraBottomReserve(
    navigationBarInset: Dp,
): Dp {
    // Centre of the bar content measured from the bar top: 52 + 17 = 69dp.
    val tabContentCenter =
        MainTabBarWorkspaceHeight / 2 +
            MainTabBarContentOffsetY
    // 69 - 35 = 34dp is subtracted, so the result is inset + 16 + 104 - 34 = inset + 86dp. A 24dp
    // inset gives 110dp.
    return navigationBarInset + MainTabBarBottomOffset + MainTabBarWorkspaceHeight -
        (tabContentCenter - MainTabBarCenterRise)
}

/**
 * Composes the shell. The target setup and app entry demo callbacks are only forwarded to the
 * screens below.
 */
@Composable
fun MainTabShell(
    onOpenDiagnostics: () -> Unit,
    onOpenTargetSetupFlow: () -> Unit,
    onOpenAppEntryDemo: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The holders are handed to the route and centre-button handlers; the shell reads them by name.
    val selectedRouteState = remember { mutableStateOf(MainTabRoute.MyDay) }
    // Bumped on each My Day reselection and passed to MyDayScreen as entryScrollToken, so a
    // changed value is what reaches the screen.
    val myDayReselectionCountState = remember { mutableIntStateOf(0) }
    // Incremented by the centre-button action and passed to Workspace through
    // MainTabShellCounters.
    val workspaceTapCountState = remember { mutableIntStateOf(0) }
    val workspaceCameraExpandCountState = remember { mutableIntStateOf(0) }
    // Set to true when Workspace reports its camera collapsed. A centre tap in that state expands
    // the camera and clears the flag.
    val workspaceCameraCollapsedState = remember { mutableStateOf(false) }
    // Set by screens that go fullscreen. While it is true, the tab bar is not composed and the
    // status bar is hidden. Any route change resets it.
    val statusBarHiddenState = remember { mutableStateOf(false) }
    // Stays false until Trends is first selected, then stays true.
    val trendsReadyState = remember { mutableStateOf(false) }
    var selectedRoute by selectedRouteState
    val myDayReselectionCount by myDayReselectionCountState
    val workspaceTapCount by workspaceTapCountState
    val workspaceCameraExpandCount by workspaceCameraExpandCountState
    var workspaceCameraCollapsed by workspaceCameraCollapsedState
    var statusBarHidden by statusBarHiddenState
    val trendsReady by trendsReadyState
    val runtime = LocalCalbankRuntime.current
    val lifecycleContext = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on owner, context and runtime, so the observer is removed and added again if any of
    // them changes. onDispose removes it when the shell leaves composition.
    DisposableEffect(lifecycleOwner, lifecycleContext, runtime) {
        // May be null, in which case no pause counts as a lock.
        val keyguardManager = lifecycleContext.getSystemService(KeyguardManager::class.java)
        val observer = LifecycleEventObserver { _, event ->
            val trigger = when (event) {
                // Resuming requests a warmup tagged as manual, and stopping requests one tagged as
                // background.
                Lifecycle.Event.ON_RESUME -> FoodRecognitionTrigger.Manual
                // A pause only counts when it comes from locking the device.
                Lifecycle.Event.ON_PAUSE -> {
                    if (keyguardManager?.isKeyguardLocked == true) {
                        FoodRecognitionTrigger.DeviceLocked
                    } else {
                        null
                    }
                }
                Lifecycle.Event.ON_STOP -> FoodRecognitionTrigger.AppBackground
                else -> null
            } ?: return@LifecycleEventObserver
            // Events mapped to null end the lambda before this line, so only resume, a pause while
            // locked, and stop reach the runtime.
            runtime.requestWorkspaceFoodRecognitionWarmup(trigger)
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Rebuilt on each composition around the state holders. The tab bar uses it for both selection
    // and reselection, and the My Day opener in ShellDestination calls it too.
    val selectRoute = SelectRouteHandler(
        runtime = runtime,
        selectedRoute = selectedRouteState,
        myDayReselectionCount = myDayReselectionCountState,
        isFullscreenDestination = statusBarHiddenState,
        hasVisitedTrends = trendsReadyState,
    )

    // Collected only while the lifecycle is at least started. Only developerSettings are read from
    // it here.
    val runtimeState = runtime.state.collectAsStateWithLifecycle().value
    // Snapshot handed to ShellDestination and on to Workspace, rebuilt on each recomposition from
    // the current counter values.
    val shellStatus = MainTabShellStatus(
        selectedRoute = selectedRoute,
        counters = MainTabShellCounters(
            myDayReselectionCount = myDayReselectionCount,
            workspaceCaptureTriggerCount = workspaceTapCount,
            workspaceExpandTriggerCount = workspaceCameraExpandCount,
        ),
        isWorkspaceCameraCollapsed = workspaceCameraCollapsed,
    )
    // Bottom navigation bar inset in dp, added below the bar and into every reserve.
    val navigationBarInset = WindowInsets.navigationBars.asPaddingValues()
        .calculateBottomPadding()
    val workspaceActive = selectedRoute == MainTabRoute.Workspace

    // Receives workspaceActive as a value captured during this composition, plus the holders it
    // may change.
    val performCentralWorkspaceAction = PerformCentralWorkspaceActionHandler(
        workspaceActive = workspaceActive,
        selectedRoute = selectedRouteState,
        isWorkspaceCameraCollapsed = workspaceCameraCollapsedState,
        workspaceExpandTriggerCount = workspaceCameraExpandCountState,
        workspaceCaptureTriggerCount = workspaceTapCountState,
    )

    // The current date feeds My Day and the day number drawn in the My Day tab icon.
    val currentDate = rememberCurrentCalendarDate()
    val contentBottomReserve = mainTabBarContentReserve(
        navigationBarInset = navigationBarInset,
        workspaceActive = workspaceActive,
    )
    // Hides or shows the system status bar in step with the tab bar.
    StatusBarVisibilityEffect(hidden = statusBarHidden)
    // Visible destinations register as haze sources on this state, and the tab bar blurs it as its
    // backdrop.
    val contentHazeState = rememberHazeState()
    // Overrides from the tab bar demo playground, provided to the content below.
    val demoOverridesState = remember { mutableStateOf(CustomTabBarDemoOverrides()) }
    // Read here so the tab bar configuration recomposes when the overrides change.
    val demoOverrides = demoOverridesState.value

    // The holder itself is provided, so screens below can replace the overrides as well as read
    // them.
    CompositionLocalProvider(LocalCustomTabBarDemoOverrides provides demoOverridesState) {
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        val myDayActive = selectedRoute == MainTabRoute.MyDay
        // My Day is composed on every route and only made invisible with alpha 0, so its state
        // survives tab switches. It stays a haze source even while hidden.
        MyDayScreen(
            active = myDayActive,
            currentDate = currentDate,
            entryScrollToken = myDayReselectionCount,
            onOpenTargetSetup = onOpenTargetSetupFlow,
            onFullscreenChanged = { statusBarHidden = it },
            showDevDiagnosticsBadge = runtimeState.developerSettings.showMyDayTopBar,
            modifier = Modifier
                .fillMaxSize()
                .hazeSource(state = contentHazeState)
                .alpha(if (myDayActive) 1f else 0f),
            contentBottomReserve = contentBottomReserve,
        )
        // Once created, Trends is never removed. While inactive it sits behind at zIndex -1, is
        // transparent, stops feeding the haze, and has its semantics cleared so accessibility
        // services skip it.
        if (trendsReady) {
            val trendsActive = selectedRoute == MainTabRoute.Trends
            TrendsScreen(
                isVisible = trendsActive,
                customTabBarBottomReserve = contentBottomReserve,
                modifier = Modifier
                    .fillMaxSize()
                    .zIndex(if (trendsActive) 0f else -1f)
                    .alpha(if (trendsActive) 1f else 0f)
                    .then(
                        if (trendsActive) {
                            Modifier.hazeSource(state = contentHazeState)
                        } else {
                            Modifier
                        },
                    )
                    .then(
                        if (trendsActive) Modifier else Modifier.clearAndSetSemantics { },
                    ),
            )
        }
        // Workspace and Achievements are composed only while selected, so they drop their state
        // when left. On Trends this call emits nothing.
        if (selectedRoute != MainTabRoute.MyDay) {
            ShellDestination(
                modifier = Modifier
                    .fillMaxSize()
                    .hazeSource(state = contentHazeState),
                status = shellStatus,
                contentBottomReserve = contentBottomReserve,
                workspaceCameraBottomReserve = workspaceCameraBottomReserve(navigationBarInset),
                onCollapseWorkspaceCamera = { workspaceCameraCollapsed = true },
                onOpenMyDay = { selectRoute(MainTabRoute.MyDay) },
                onOpenTargetSetupFlow = onOpenTargetSetupFlow,
                onFullscreenChanged = { statusBarHidden = it },
                developerSettings = runtimeState.developerSettings,
                onOpenHomepage = { uri ->
                    runtime.openExternalUrl(
                        url = uri,
                        feature = "homepage",
                        label = "homepage",
                    )
                },
                onOpenDeveloperSettings = {
                    runtime.rootModalCoordinator.present(RootModalRoute.DeveloperSettings)
                },
                onOpenAppEntryDemo = onOpenAppEntryDemo,
                onOpenProfile = {
                    runtime.rootModalCoordinator.present(RootModalRoute.ProfileSheet)
                },
                onPresentRootModal = { route ->
                    runtime.rootModalCoordinator.present(route)
                },
                onInsertWorkspaceBarcodeAnalysisFixtureMeal = { day, onResultMessage ->
                    runtime.insertWorkspaceBarcodeAnalysisFixtureMeal(day, onResultMessage)
                },
            )
        }
        // In fullscreen the bar is removed from composition, not just hidden.
        if (!statusBarHidden) {
            // Both selection and reselection go through selectRoute, and a centre tap goes through
            // the Workspace action. With demo overrides enabled, the bar height, alignment,
            // surface and shadow come from the overrides and the content offset becomes 0.
            CustomTabBar(
                selection = selectedRoute,
                tabs = productionTabs(currentDate.dayOfMonth),
                onSelectionChanged = selectRoute,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = navigationBarInset + MainTabBarBottomOffset),
                configuration = CustomTabBarConfiguration(
                    segmentedHeight = MainTabBarSegmentedHeight,
                    segmentedIconSize = MainTabBarSegmentedIconSize,
                    segmentedItemWidth = 84.dp,
                    barHeight = if (demoOverrides.enabled) demoOverrides.barHeightDp.dp else MainTabBarWorkspaceHeight,
                    segmentedAlignment = if (demoOverrides.enabled) demoOverrides.segmentedAlignment else CustomTabBarSegmentedAlignment.Center,
                    activeTint = IosSystemBlue,
                    centerButtonSize = MainTabBarCenterButtonSize,
                    centerButtonColor = IosSystemBlue,
                    centerButtonContentColor = Color.White,
                    centerButtonBorderColor = IosSystemBlueHighlight,
                    centerButtonBorderWidth = MainTabBarCenterButtonBorderWidth,
                    surfaceAlpha = if (demoOverrides.enabled) demoOverrides.surfaceAlpha else 0.70f,
                    surfaceBlur = if (demoOverrides.enabled) demoOverrides.surfaceBlurDp.dp else 10.dp,
                    backdropBlurEnabled = if (demoOverrides.enabled) demoOverrides.backdropBlurEnabled else true,
                    shadowRadius = if (demoOverrides.enabled) demoOverrides.shadowRadiusDp.dp else 16.dp,
                    shadowOffsetY = if (demoOverrides.enabled) demoOverrides.shadowOffsetYDp.dp else (-1f).dp,
                    shadowAlpha = if (demoOverrides.enabled) demoOverrides.shadowAlpha else 0.50f,
                    activatedCenterButtonRise = MainTabBarCenterRise,
                    activatedGroupsDrop = MainTabBarGroupsDrop,
                    contentOffsetY = if (demoOverrides.enabled) 0.dp else MainTabBarContentOffsetY,
                ),
                onReselect = selectRoute,
                onCenterTap = performCentralWorkspaceAction,
                centerActionActive = workspaceActive,
                backdropBlurEnabled = if (demoOverrides.enabled) demoOverrides.backdropBlurEnabled else true,
                backdropHazeState = contentHazeState,
                centerContent = {
                    ProductionCenterActionContent(
                        workspaceActive = workspaceActive,
                        cameraCollapsed = workspaceCameraCollapsed,
                    )
                },
            )
        }
    }
    }
}

/**
 * Icon inside the centre button, cross-fading and scaling at 0.5 between states keyed by the
 * (workspaceActive, cameraCollapsed) pair. Off Workspace it shows the Workspace icon whatever the
 * collapsed flag. On Workspace it shows the expand symbol while the camera is collapsed and the
 * camera symbol otherwise.
 */
@Composable
private fun ProductionCenterActionContent(
    workspaceActive: Boolean,
    cameraCollapsed: Boolean,
) {
    AnimatedContent(
        targetState = workspaceActive to cameraCollapsed,
        transitionSpec = {
            (fadeIn() + scaleIn(initialScale = 0.5f)) togetherWith
                (fadeOut() + scaleOut(targetScale = 0.5f))
        },
        label = "main tab center action",
    ) { (active, collapsed) ->
        when {
            !active -> CalbankIcon(
                imageVector = CalbankIcons.Navigation.Workspace,
                contentDescription = "Workspace",
                tint = Color.White,
            )
            collapsed -> CalbankSymbolImage(
                symbolName = DrawerMenuMetrics.ExpandFoodLogSymbolName,
                modifier = Modifier.size(MainTabBarCollapseIconSize),
                color = Color.White,
            )
            else -> CalbankSymbolImage(
                symbolName = DrawerMenuMetrics.CameraSymbolName,
                modifier = Modifier
                    .size(MainTabBarCameraIconSize)
                    .graphicsLayer {
                        // Laid out at 28dp but scaled to 0.9 in the graphics layer, so it draws at
                        // about 25.2dp without changing its layout size.
                        scaleX = 0.9f
                        scaleY = 0.9f
                    },
                color = Color.White,
            )
        }
    }
}

/**
 * My Day comes first, with a calendar icon showing today's day number. Workspace gets a spacer
 * entry rather than a titled item, since it is reached through the centre button. Trends and
 * Achievements follow.
 */
private fun productionTabs(dayOfMonth: Int): List<CustomTabBarItem<MainTabRoute>> = listOf(
    CustomTabBarItem(
        MainTabRoute.MyDay,
        null,
        { tint, size ->
            MyDayTabCalendarIcon(
                dayOfMonth = dayOfMonth,
                tint = tint,
                size = size,
            )
        },
        "My Day",
        null,
        2f,
    ),
    CustomTabBarItem.spacer(MainTabRoute.Workspace),
    CustomTabBarItem(
        value = MainTabRoute.Trends,
        title = "Trends",
        icon = CalbankIcons.Trends.Tab,
    ),
    CustomTabBarItem(
        value = MainTabRoute.Achievements,
        title = "Achievements",
        icon = CalbankIcons.Achievements.Tab,
    ),
)

/**
 * Composes the screen for the selected route, except My Day and Trends, which the shell draws
 * itself; for those two it emits nothing. The modifier carrying the haze source is passed straight
 * to the chosen screen.
 */
@Composable
private fun ShellDestination(
    modifier: Modifier,
    status: MainTabShellStatus,
    contentBottomReserve: Dp,
    workspaceCameraBottomReserve: Dp,
    onCollapseWorkspaceCamera: () -> Unit,
    onOpenMyDay: () -> Unit,
    onOpenTargetSetupFlow: () -> Unit,
    onFullscreenChanged: (Boolean) -> Unit,
    developerSettings: DeveloperSettings,
    onOpenHomepage: (String) -> BrowserOpenResult?,
    onOpenDeveloperSettings: () -> Unit,
    onOpenAppEntryDemo: () -> Unit,
    onOpenProfile: () -> Unit,
    onPresentRootModal: (RootModalRoute) -> Unit,
    onInsertWorkspaceBarcodeAnalysisFixtureMeal: (LocalDate, (String) -> Unit) -> Unit,
) {
    when (status.selectedRoute) {
        MainTabRoute.MyDay -> Unit
        MainTabRoute.Workspace -> WorkspaceScreen(
            shellStatus = status,
            showDeveloperEmptyState = developerSettings.showWorkspaceDebugButton,
            onCollapseCamera = onCollapseWorkspaceCamera,
            onPresentRootModal = onPresentRootModal,
            onOpenMyDay = onOpenMyDay,
            onInsertWorkspaceBarcodeAnalysisFixtureMeal =
                onInsertWorkspaceBarcodeAnalysisFixtureMeal,
            modifier = modifier,
            contentBottomReserve = contentBottomReserve,
            workspaceCameraBottomReserve = workspaceCameraBottomReserve,
        )
        MainTabRoute.Trends -> Unit
        MainTabRoute.Achievements -> AchievementsScreen(
            developerSettings = developerSettings,
            onOpenHomepage = onOpenHomepage,
            onOpenDeveloperSettings = onOpenDeveloperSettings,
            onOpenAppEntryDemo = onOpenAppEntryDemo,
            onOpenProfile = onOpenProfile,
            onFullscreenChanged = onFullscreenChanged,
            modifier = modifier,
            contentBottomReserve = contentBottomReserve,
        )
    }
}

/**
 * Drives the system status bar from hidden through the window insets controller. If no Activity is
 * found in the context chain, it returns before setting up any effect.
 */
@Composable
private fun StatusBarVisibilityEffect(hidden: Boolean) {
    val context = LocalContext.current
    val currentView = LocalView.current
    val activity = context.findActivity() ?: return
    // Remembered per activity and view, so the effects below get a stable key.
    val insetsController = remember(activity, currentView) {
        WindowCompat.getInsetsController(activity.window, currentView)
    }
    val statusBarsType = WindowInsetsCompat.Type.statusBars()
    // Runs again whenever hidden flips and applies the new visibility.
    LaunchedEffect(insetsController, hidden) {
        if (hidden) {
            insetsController.hide(statusBarsType)
        } else {
            insetsController.show(statusBarsType)
        }
    }
    // Shows the status bar again when this effect leaves composition, so the shell does not leave
    // it hidden.
    DisposableEffect(insetsController) {
        onDispose { insetsController.show(statusBarsType) }
    }
}

/**
 * Walks the base contexts of wrappers until it finds an Activity. Returns null if the chain ends
 * without one.
 */
private fun Context.findActivity(): Activity? {
    var current = this
    while (current is ContextWrapper) {
        if (current is Activity) return current
        current = current.baseContext
    }
    return current as? Activity
}

/**
 * Applies a tab selection. Every check below compares against the route that is still selected, so
 * the assignment must stay last.
 */
internal fun mainTabShellSelectRoute(
    runtime: CalbankAppRuntime,
    selectedRoute: MutableState<MainTabRoute>,
    myDayReselectionCount: MutableIntState,
    isFullscreenDestination: MutableState<Boolean>,
    hasVisitedTrends: MutableState<Boolean>,
    route: MainTabRoute,
) {
    // Tapping My Day while already on it bumps the reselection counter, and the route stays the
    // same.
    if (route == MainTabRoute.MyDay && selectedRoute.value == MainTabRoute.MyDay) {
        myDayReselectionCount.intValue += 1
    }
    // Any real route change leaves fullscreen, which brings back the tab bar and the status bar.
    if (route != selectedRoute.value) {
        isFullscreenDestination.value = false
    }
    // Workspace to Trends requests a TabChange warmup. Trends to Workspace, or Workspace to
    // Workspace, does not.
    if (shouldRequestWorkspaceWarmup(selectedRoute.value, route)) {
        runtime.requestWorkspaceFoodRecognitionWarmup(FoodRecognitionTrigger.TabChange)
    }
    // Trends is composed lazily, on its first visit.
    if (route == MainTabRoute.Trends) {
        hasVisitedTrends.value = true
    }
    selectedRoute.value = route
}

/**
 * Centre-button action with three outcomes. Off Workspace it only selects Workspace. On Workspace
 * with the camera collapsed, it bumps the expand count and marks the camera expanded. Otherwise it
 * bumps the capture count.
 */
internal fun mainTabShellPerformCentralWorkspaceAction(
    workspaceActive: Boolean,
    selectedRoute: MutableState<MainTabRoute>,
    isWorkspaceCameraCollapsed: MutableState<Boolean>,
    workspaceExpandTriggerCount: MutableIntState,
    workspaceCaptureTriggerCount: MutableIntState,
) {
    if (!workspaceActive) {
        selectedRoute.value = MainTabRoute.Workspace
        return
    }
    // Expanding uses up the tap, so the same tap does not also trigger a capture.
    if (isWorkspaceCameraCollapsed.value) {
        workspaceExpandTriggerCount.intValue += 1
        isWorkspaceCameraCollapsed.value = false
        return
    }
    workspaceCaptureTriggerCount.intValue += 1
}
