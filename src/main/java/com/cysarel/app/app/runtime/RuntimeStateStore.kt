/*
 * Keeps the app's runtime snapshot as one immutable CalbankRuntimeState in a MutableStateFlow and
 * exposes it read-only. Every mutator replaces the snapshot through an atomic update with a copy,
 * so collectors see each change as a whole new state. Most setters overwrite one field. The root
 * modal methods keep a stack of routes beneath the active one, and the protected action gate
 * methods edit a nested state, clearing the last decision whenever a fixture changes.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.app.navigation.RootModalRoute
import com.cysarel.app.core.device.DeviceInfo
import com.cysarel.app.core.logging.AppLogEvent
import com.cysarel.app.core.settings.DeveloperSettings
import com.cysarel.app.data.local.LocalPersistenceSummary
import com.cysarel.app.data.settings.CalbankSettings
import com.cysarel.app.data.settings.TrendsMockDataSettings
import com.cysarel.app.domain.access.LocalAccessFixtureTier
import com.cysarel.app.domain.access.LocalProtectedActionGateDecision
import com.cysarel.app.domain.auth.LocalAuthFixtureState
import com.cysarel.app.domain.auth.LocalProtectedActionGateState
import com.cysarel.app.domain.auth.LocalProtectedActionTrigger
import com.cysarel.app.features.entry.AppEntryFlowState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

internal class RuntimeStateStore(
    runtimeId: String,
) {
    /**
     * Starts not ready, with no modal, no device info, loading persistence and default settings;
     * only runtimeId comes from the caller.
     */
    private val mutableState = MutableStateFlow(
        CalbankRuntimeState(
            runtimeId = runtimeId,
            isReady = false,
            sessionRestorePlaceholder = SessionRestorePlaceholderState.initial,
            foregroundRefreshCount = 0,
            activeRootModalRoute = null,
            rootModalRouteStack = emptyList(),
            localPersistence = LocalPersistenceSummary.loading,
            userSettings = CalbankSettings.Defaults,
            deviceInfo = null,
            developerSettings = DeveloperSettings.defaults,
            trendsMockDataSettings = TrendsMockDataSettings(),
            recentLogEvents = emptyList(),
            diagnosticsMessage = null,
            appEntryFlow = AppEntryFlowState.initial,
            protectedActionGate = LocalProtectedActionGateState.initial,
        )
    )

    val state: StateFlow<CalbankRuntimeState> = mutableState.asStateFlow()

    /**
     * Overwrites the whole placeholder instead of incrementing, so the caller owns the count:
     * passing 3 and "resume" stores requestCount 3, and the status label then reads Requested.
     */
    fun markSessionRestorePlaceholderRequested(count: Int, trigger: String) {
        mutableState.update { current ->
            current.copy(
                sessionRestorePlaceholder = SessionRestorePlaceholderState(
                    hasRequestedRestore = true,
                    requestCount = count,
                    latestTrigger = trigger,
                ),
            )
        }
    }

    /**
     * The count is stored as given; nothing is incremented here.
     */
    fun markForegroundRefresh(count: Int) {
        mutableState.update { current ->
            current.copy(foregroundRefreshCount = count)
        }
    }

    /**
     * Replaces the active route and discards the back stack, so a later dismiss returns to no
     * modal at all.
     */
    fun setRootModalRoute(route: RootModalRoute?) {
        mutableState.update { current ->
            current.copy(
                activeRootModalRoute = route,
                rootModalRouteStack = emptyList(),
            )
        }
    }

    /**
     * Presenting the route already on top leaves the state untouched, so no duplicate stack entry
     * is made. With A active and an empty stack, presenting B gives active B and stack [A];
     * presenting C then gives stack [A, B]. When nothing is active, listOfNotNull adds nothing.
     */
    fun presentRootModalRoute(route: RootModalRoute) {
        mutableState.update { current ->
            if (current.activeRootModalRoute == route) {
                current
            } else {
                // The currently shown route is pushed so that dismissing returns to it.
                current.copy(
                    activeRootModalRoute = route,
                    rootModalRouteStack = current.rootModalRouteStack + listOfNotNull(current.activeRootModalRoute),
                )
            }
        }
    }

    /**
     * Pops the stack into the active slot: with active C and stack [A, B], this gives active B and
     * stack [A]. On an empty stack, lastOrNull gives null and dropLast gives an empty list, so the
     * modal simply closes.
     */
    fun dismissRootModalRoute() {
        mutableState.update { current ->
            current.copy(
                activeRootModalRoute = current.rootModalRouteStack.lastOrNull(),
                rootModalRouteStack = current.rootModalRouteStack.dropLast(1),
            )
        }
    }

    /**
     * Same as setting a null route: no active modal and an emptied stack.
     */
    fun dismissAllRootModalRoutes() {
        setRootModalRoute(null)
    }

    fun setLocalPersistenceSummary(summary: LocalPersistenceSummary) {
        mutableState.update { current ->
            current.copy(localPersistence = summary)
        }
    }

    fun setUserSettings(settings: CalbankSettings) {
        mutableState.update { current ->
            current.copy(userSettings = settings)
        }
    }

    fun setDeviceInfo(deviceInfo: DeviceInfo) {
        mutableState.update { current ->
            current.copy(deviceInfo = deviceInfo)
        }
    }

    fun setDeveloperSettings(settings: DeveloperSettings) {
        mutableState.update { current ->
            current.copy(developerSettings = settings)
        }
    }

    fun setTrendsMockDataSettings(settings: TrendsMockDataSettings) {
        mutableState.update { current ->
            current.copy(trendsMockDataSettings = settings)
        }
    }

    fun setRecentLogEvents(events: List<AppLogEvent>) {
        mutableState.update { current ->
            current.copy(recentLogEvents = events)
        }
    }

    fun setDiagnosticsMessage(message: String?) {
        mutableState.update { current ->
            current.copy(diagnosticsMessage = message)
        }
    }

    fun setAppEntryFlow(entryFlow: AppEntryFlowState) {
        mutableState.update { current ->
            current.copy(appEntryFlow = entryFlow)
        }
    }

    /**
     * Changing a fixture clears the latest trigger and decision, so a decision recorded under the
     * previous fixture is not left beside the new one.
     */
    fun setProtectedActionAuthFixture(authFixture: LocalAuthFixtureState) {
        mutableState.update { current ->
            current.copy(
                protectedActionGate = current.protectedActionGate.copy(
                    authFixture = authFixture,
                    latestTrigger = null,
                    latestDecision = null,
                    statusLabel = "Protected action gate fixture updated",
                ),
            )
        }
    }

    /**
     * Applies the same reset as the auth fixture setter, for the access tier.
     */
    fun setProtectedActionAccessFixture(accessFixture: LocalAccessFixtureTier) {
        mutableState.update { current ->
            current.copy(
                protectedActionGate = current.protectedActionGate.copy(
                    accessFixture = accessFixture,
                    latestTrigger = null,
                    latestDecision = null,
                    statusLabel = "Protected action gate fixture updated",
                ),
            )
        }
    }

    /**
     * Leaves both fixtures as they are; each call overwrites the previous trigger, decision and
     * label rather than keeping a history.
     */
    fun recordProtectedActionDecision(
        trigger: LocalProtectedActionTrigger,
        decision: LocalProtectedActionGateDecision,
        statusLabel: String,
    ) {
        mutableState.update { current ->
            current.copy(
                protectedActionGate = current.protectedActionGate.copy(
                    latestTrigger = trigger,
                    latestDecision = decision,
                    statusLabel = statusLabel,
                ),
            )
        }
    }
}
