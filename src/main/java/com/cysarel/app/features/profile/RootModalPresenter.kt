/*
 * Wraps a RootModalCoordinator as a plain function of RootModalRoute, so callers present a modal
 * route by simply invoking it.
 */
package com.cysarel.app.features.profile

import com.cysarel.app.app.navigation.RootModalCoordinator
import com.cysarel.app.app.navigation.RootModalRoute

internal class RootModalPresenter(
    private val coordinator: RootModalCoordinator,
) : (RootModalRoute) -> Unit {
    override fun invoke(route: RootModalRoute) {
        coordinator.present(route)
    }
}
