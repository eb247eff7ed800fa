/*
 * Wraps an AuthenticatedSyncCoordinator whose callback calls syncFavorites with the state's
 * ownerUserId only for Authenticated states; syncCurrentFavoriteState passes its force flag
 * straight to the coordinator.
 */
package com.cysarel.app.app.lifecycle

import java.util.UUID

class AuthenticatedFavoriteSyncRuntime(
    currentState: () -> AuthenticatedSyncState,
    private val syncFavorites: suspend (UUID) -> Unit
) {
    private val coordinator = AuthenticatedSyncCoordinator(
        currentState,
        { state ->
            if (state is AuthenticatedSyncState.Authenticated) {
                syncFavorites(state.ownerUserId)
            }
        }
    )

    suspend fun syncCurrentFavoriteState(force: Boolean = false) {
        coordinator.syncCurrentAuthState(force)
    }
}
