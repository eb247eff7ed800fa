/*
 * Callable wrapper that tells the session restore placeholder coordinator the initial route has
 * been resolved.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.app.lifecycle.SessionRestorePlaceholderCoordinator

internal class InitialRouteResolvedMarker(
    private val coordinator: SessionRestorePlaceholderCoordinator,
) {
    operator fun invoke() {
        coordinator.markInitialRouteResolved()
    }
}
