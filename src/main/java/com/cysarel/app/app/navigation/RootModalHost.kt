/*
 * Renders the app's root modal sheets from the runtime's modal route stack, with one
 * ModalBottomSheet per route. RootModalHost picks the top route and the routes nested above it.
 * RootModalSheetLayer then renders each layer and recurses into the next route inside its own
 * content, so later routes sit on top. Each layer owns its sheet state, reports state changes to a
 * collector, and sends dismissals to the runtime's modal coordinator: dismissAll from the top
 * layer, dismiss from nested ones. Two route predicates decide whether a sheet skips its half-open
 * stop and whether it gets a full-height frame below the status bar.
 */
package com.cysarel.app.app.navigation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.core.designsystem.CalbankSpacing
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.domain.health.HealthConnectRuntimeState
import com.cysarel.app.features.auth.AuthPromptSheet
import com.cysarel.app.features.auth.ReauthenticationRequiredSheet
import com.cysarel.app.features.billing.MembershipSheet
import com.cysarel.app.features.billing.ProMaxBillingPaywallSheet
import com.cysarel.app.features.billing.StandardBillingPaywallSheet
import com.cysarel.app.features.entry.AppEntryDestination
import com.cysarel.app.features.entry.AppEntryOnboardingSurface
import com.cysarel.app.features.entry.HealthConnectConsentSurface
import com.cysarel.app.features.profile.AuthenticatedProfileSheet
import com.cysarel.app.features.profile.BodyHealthSheet
import com.cysarel.app.features.settings.DeveloperSettingsSheet
import com.cysarel.app.features.settings.LocalSettingsSheet
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

@Composable
fun RootModalHost(
    runtime: CalbankAppRuntime,
    route: RootModalRoute?,
) {
    // Nothing renders when no route is requested, even if the runtime's stack holds routes.
    if (route == null) return
    val state by runtime.state.collectAsStateWithLifecycle()
    // The stack's first entry wins over the requested route, so the requested route becomes the
    // top sheet only when the stack is empty.
    val activeRoute = state.rootModalRouteStack.firstOrNull() ?: route
    // The rest of the stack is nested above the top sheet, with the requested route as the last layer.
    val remainingRoutes = if (state.rootModalRouteStack.isEmpty()) {
        emptyList()
    } else {
        // Example: for stack [A, B] and route C, A is the top sheet, then B and then C are nested
        // inside it, with C innermost.
        state.rootModalRouteStack.drop(1) + route
    }
    // Only this first layer is marked top-level, which chooses dismissAll over dismiss and is the
    // only layer whose expanded flag can be true.
    RootModalSheetLayer(
        runtime = runtime,
        route = activeRoute,
        remainingRoutes = remainingRoutes,
        isTopLevel = true,
    )
}

/**
 * True for the profile, app entry setup, body health and every Settings route. Because the value
 * feeds skipPartiallyExpanded, these sheets open straight to fully expanded with no half-open
 * stop.
 */
fun rootModalSkipsPartialExpansion(route: RootModalRoute): Boolean = route == RootModalRoute.ProfileSheet ||
    route == RootModalRoute.AppEntrySetup ||
    route is RootModalRoute.Settings ||
    route == RootModalRoute.BodyHealth

/**
 * True for profile, any Settings and app entry setup, but not body health. These routes get a
 * full-size content box, only the bottom safe-drawing inset, and a height equal to the available
 * height minus the status bar.
 */
fun rootModalUsesFullHeightFrame(route: RootModalRoute): Boolean = route == RootModalRoute.ProfileSheet ||
    route is RootModalRoute.Settings ||
    route == RootModalRoute.AppEntrySetup

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun RootModalSheetLayer(
    runtime: CalbankAppRuntime,
    route: RootModalRoute,
    remainingRoutes: List<RootModalRoute>,
    isTopLevel: Boolean,
) {
    // Each layer remembers its own sheet state, so a nested sheet expands and hides independently
    // of the one beneath it.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = rootModalSkipsPartialExpansion(route),
    )
    // Keyed on the route as well as the state, so collection restarts when the layer is reused for
    // another route; only changes of the current/target pair reach the collector.
    LaunchedEffect(sheetState, route) {
        snapshotFlow { sheetState.currentValue to sheetState.targetValue }
            .distinctUntilChanged()
            .collect(RootModalSheetStateCollector(runtime, route, this, sheetState))
    }
    // The offset trajectory logger runs only for the profile route at the top level, never for a
    // nested profile layer.
    if (isTopLevel && route == RootModalRoute.ProfileSheet) {
        ProfileSheetExpansionOffsetTrajectoryLogger(
            runtime = runtime,
            sheetState = sheetState,
        )
    }

    ModalBottomSheet(
        onDismissRequest = {
            if (route == RootModalRoute.AppEntrySetup) {
                // The caller's setup flow is cancelled before the coordinator pops the route; the
                // call is skipped when the runtime has no app entry coordinator.
                runtime.appEntryFlowCoordinator?.cancelCallerSetupFlow()
            }
            if (isTopLevel) runtime.rootModalCoordinator.dismissAll() else runtime.rootModalCoordinator.dismiss()
        },
        sheetState = sheetState,
        shape = CalbankShapes.continuousModalSheet,
        dragHandle = null,
        contentWindowInsets = {
            if (rootModalUsesFullHeightFrame(route)) {
                // Full-height routes take only the bottom safe-drawing inset here, because the
                // frame below subtracts the status bar itself.
                WindowInsets.safeDrawing.only(WindowInsetsSides.Bottom)
            } else {
                BottomSheetDefaults.windowInsets
            }
        },
    ) {
        // Content is built once as a lambda, so both frame branches below render the same box and
        // nested layer.
        val sheetContent = @Composable {
            Box(
                modifier = if (rootModalUsesFullHeightFrame(route)) Modifier.fillMaxSize() else Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart,
            ) {
                // The expanded flag is a lambda, so the feature sheet reads the sheet state at the
                // moment it asks. It is true only for the top layer once the sheet has settled
                // expanded, and it stays false while an animation is heading elsewhere.
                RootModalSheetContent(
                    runtime = runtime,
                    route = route,
                    isSheetExpanded = {
                        isTopLevel &&
                            sheetState.currentValue == SheetValue.Expanded &&
                            sheetState.targetValue == SheetValue.Expanded
                    },
                )
                // The next route becomes another ModalBottomSheet layer inside this sheet's
                // content and receives the rest of the list, so the recursion ends once the list
                // is empty.
                remainingRoutes.firstOrNull()?.let { nextRoute ->
                    RootModalSheetLayer(
                        runtime = runtime,
                        route = nextRoute,
                        remainingRoutes = remainingRoutes.drop(1),
                        isTopLevel = false,
                    )
                }
            }
        }
        if (rootModalUsesFullHeightFrame(route)) {
            BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
                val density = LocalDensity.current
                val statusBarTop = with(density) {
                    WindowInsets.statusBars.getTop(this).toDp()
                }
                // Example: a maxHeight of 800dp with a 24dp status bar gives a 776dp column;
                // coercion keeps the height at zero if the inset exceeds the space.
                val sheetContentHeight = (maxHeight - statusBarTop).coerceAtLeast(0.dp)
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(sheetContentHeight),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    sheetContent()
                }
            }
        } else {
            sheetContent()
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ProfileSheetExpansionOffsetTrajectoryLogger(
    runtime: CalbankAppRuntime,
    sheetState: SheetState,
) {
    // Restarts with fresh collector state, meaning new empty holders and a new trajectory,
    // whenever the runtime or sheet state changes.
    LaunchedEffect(runtime, sheetState) {
        // Unlike the layer's state collector, this flow also tracks the pixel offset, so it keeps
        // emitting while the sheet moves during drags and animations, not only when its values
        // change.
        snapshotFlow {
            // The offset is null whenever requireOffset throws, for instance before the sheet has
            // an offset, so snapshots can arrive without a position.
            SheetOffsetSnapshot(
                current = sheetState.currentValue,
                target = sheetState.targetValue,
                offsetPx = runCatching { sheetState.requireOffset().roundToInt() }.getOrNull(),
            )
        }
            .collect(
                ProfileSheetExpansionOffsetCollector(
                    settleJob = Ref.ObjectRef(),
                    trajectory = RootModalSheetOffsetTrajectory(),
                    startedFrom = Ref.ObjectRef(),
                    scope = this,
                    runtime = runtime,
                    sheetState = sheetState,
                ),
            )
    }
}
@Composable
private fun RootModalSheetContent(
    runtime: CalbankAppRuntime,
    route: RootModalRoute,
    isSheetExpanded: () -> Boolean,
) {
    // Only the profile sheet receives the expanded flag. The reauthentication, auth prompt and
    // runtime boundary sheets close through the coordinator's dismiss rather than dismissAll.
    when (route) {
        RootModalRoute.RuntimeBoundary -> RuntimeBoundarySheet(runtime)
        RootModalRoute.ProfileSheet -> AuthenticatedProfileSheet(runtime, isSheetExpanded = isSheetExpanded)
        RootModalRoute.AppEntrySetup -> AppEntrySetupSheet(runtime)
        is RootModalRoute.ReauthenticationRequired -> {
            ReauthenticationRequiredSheet(
                runtime = runtime,
                reason = route.reason,
                onDismiss = runtime.rootModalCoordinator::dismiss,
            )
        }
        RootModalRoute.BodyHealth -> BodyHealthSheet(runtime)
        is RootModalRoute.Settings -> LocalSettingsSheet(
            runtime = runtime,
            initialSection = route.initialSection,
        )
        RootModalRoute.DeveloperSettings -> DeveloperSettingsSheet(runtime)
        RootModalRoute.Membership -> MembershipSheet(runtime)
        RootModalRoute.BillingPaywallStandard -> StandardBillingPaywallSheet(runtime)
        RootModalRoute.BillingPaywallProMax -> ProMaxBillingPaywallSheet(runtime)
        RootModalRoute.AuthPromptProfile ->
            AuthPromptSheet(route = RootModalRoute.AuthPromptProfile, onDismiss = runtime.rootModalCoordinator::dismiss)
        RootModalRoute.AuthPromptFeature ->
            AuthPromptSheet(route = RootModalRoute.AuthPromptFeature, onDismiss = runtime.rootModalCoordinator::dismiss)
    }
}

@Composable
private fun AppEntrySetupSheet(runtime: CalbankAppRuntime) {
    val appEntryFlow = runtime.state.collectAsStateWithLifecycle().value.appEntryFlow
    // The flow's destination chooses between the consent surface and onboarding; both get the same
    // flow state and coordinator.
    if (appEntryFlow.destination == AppEntryDestination.HealthConnectConsent) {
        // Without a Health Connect store, the surface gets the initial runtime state instead of a
        // live one.
        val healthConnectState = runtime.healthConnectStore?.state?.collectAsStateWithLifecycle()?.value
            ?: HealthConnectRuntimeState.initial
        // System bar padding is off because this route sits in the host's full-height frame, which
        // already keeps below the status bar and pads the bottom safe area.
        HealthConnectConsentSurface(
            state = appEntryFlow,
            coordinator = runtime.appEntryFlowCoordinator,
            healthConnectState = healthConnectState,
            onRequestPermissions = { runtime.requestInitialHealthConnectPermissions() },
            onSkipHealthConnect = runtime::skipHealthConnectEntry,
            onOpenProvider = { runtime.openHealthConnectProviderInstall() },
            applySystemBarPadding = false,
        )
    } else {
        // Status bar insets are likewise left to the host's full-height frame.
        AppEntryOnboardingSurface(
            state = appEntryFlow,
            coordinator = runtime.appEntryFlowCoordinator,
            applyStatusBarInsets = false,
        )
    }
}

@Composable
private fun RuntimeBoundarySheet(runtime: CalbankAppRuntime) {
    // This is not a full-height route, so the sheet wraps this column's height within the default
    // bottom sheet insets.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = CalbankSpacing.card,
                top = CalbankSpacing.card + CalbankSpacing.modalSheetTopInset,
                end = CalbankSpacing.card,
                bottom = CalbankSpacing.card,
            ),
        verticalArrangement = Arrangement.spacedBy(CalbankSpacing.item),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "Runtime boundary",
            style = CalbankTypeScale.title2.style,
            fontWeight = FontWeight.Bold,
        )
        Text(
            text = "This root modal is built from a typed route at the app boundary. Feature code requests the route; the host owns the content.",
            style = CalbankTypeScale.body.style,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // Uses the coordinator's dismiss rather than dismissAll, even when this sheet is the top
        // layer.
        Button(onClick = runtime.rootModalCoordinator::dismiss) {
            Text("Dismiss")
        }
    }
}
