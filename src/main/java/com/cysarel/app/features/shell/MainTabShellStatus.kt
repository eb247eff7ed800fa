/*
 * Describes the shell's state as the selected route, its counters and the camera-collapse flag.
 */
package com.cysarel.app.features.shell

import com.cysarel.app.app.navigation.MainTabRoute

internal data class MainTabShellStatus(
    val selectedRoute: MainTabRoute,
    val counters: MainTabShellCounters,
    val isWorkspaceCameraCollapsed: Boolean,
) {
    /**
     * This is set once from selectedRoute, and copy() sets it again for the new route.
     */
    val selectedLabel: String = selectedRoute.label
}
