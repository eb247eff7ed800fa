/*
 * Adapts mainTabShellSelectRoute to a (MainTabRoute) -> Unit callback by binding the runtime and
 * four state holders in the constructor. Tab clicks then only have to pass a route.
 */
package com.cysarel.app.features.shell

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.cysarel.app.app.navigation.MainTabRoute
import com.cysarel.app.app.runtime.CalbankAppRuntime

internal class SelectRouteHandler(
    private val runtime: CalbankAppRuntime,
    private val selectedRoute: MutableState<MainTabRoute>,
    private val myDayReselectionCount: MutableIntState,
    private val isFullscreenDestination: MutableState<Boolean>,
    private val hasVisitedTrends: MutableState<Boolean>,
) : (MainTabRoute) -> Unit {
    /**
     * Each call forwards the same holders together with the route it is given. Any change to the
     * selected route, the reselection count or the fullscreen and trends flags therefore lands in
     * state shared with whoever created the holders.
     */
    override fun invoke(route: MainTabRoute) {
        mainTabShellSelectRoute(
            runtime = runtime,
            selectedRoute = selectedRoute,
            myDayReselectionCount = myDayReselectionCount,
            isFullscreenDestination = isFullscreenDestination,
            hasVisitedTrends = hasVisitedTrends,
            route = route,
        )
    }
}
