/*
 * Forwards present, dismiss and dismiss-all requests for root modal routes to the runtime state
 * store, keeping no state itself.
 */
package com.cysarel.app.app.navigation

import com.cysarel.app.app.runtime.RuntimeStateStore

class RootModalCoordinator internal constructor(
    private val stateStore: RuntimeStateStore,
) {
    fun present(route: RootModalRoute) {
        stateStore.presentRootModalRoute(route)
    }

    fun dismiss() {
        stateStore.dismissRootModalRoute()
    }

    fun dismissAll() {
        stateStore.dismissAllRootModalRoutes()
    }
}
