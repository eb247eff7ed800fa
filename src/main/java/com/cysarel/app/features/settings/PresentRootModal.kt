/*
 * Opens a root modal by passing the given route to the coordinator's present call.
 */
package com.cysarel.app.features.settings

import com.cysarel.app.app.navigation.RootModalCoordinator
import com.cysarel.app.app.navigation.RootModalRoute

internal fun presentRootModal(coordinator: RootModalCoordinator, route: RootModalRoute) {
    coordinator.present(route)
}
