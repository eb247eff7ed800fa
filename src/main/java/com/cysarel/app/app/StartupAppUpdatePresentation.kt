/*
 * Gates the startup app-update prompt so it appears only over an unobstructed main-tabs screen.
 */
package com.cysarel.app.app

import com.cysarel.app.app.navigation.RootModalRoute
import com.cysarel.app.features.entry.AppEntryDestination

fun canPresentStartupAppUpdate(
    destination: AppEntryDestination,
    activeRootModalRoute: RootModalRoute?,
    rootModalRouteStack: List<RootModalRoute>,
    isResumed: Boolean,
    hasLocalRootSurface: Boolean,
): Boolean {
    // All five conditions must hold, so a stacked modal or a local root surface blocks the prompt
    // even when no modal is active.
    return destination == AppEntryDestination.MainTabs &&
        activeRootModalRoute == null &&
        rootModalRouteStack.isEmpty() &&
        isResumed &&
        !hasLocalRootSurface
}
