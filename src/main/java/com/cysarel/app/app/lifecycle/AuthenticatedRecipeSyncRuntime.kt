/*
 * Runs recipe syncing through an AuthenticatedSyncCoordinator whose callback calls syncRecipes
 * with the owner id only when the state it gets is Authenticated; any other state is ignored.
 */
package com.cysarel.app.app.lifecycle

import java.util.UUID

class AuthenticatedRecipeSyncRuntime(
    currentState: () -> AuthenticatedSyncState,
    syncRecipes: suspend (UUID) -> Unit
) {
    private val coordinator = AuthenticatedSyncCoordinator(
        currentState,
        { state ->
            if (state is AuthenticatedSyncState.Authenticated) {
                syncRecipes(state.ownerUserId)
            }
        }
    )

    suspend fun syncCurrentRecipeState(force: Boolean = false) {
        coordinator.syncCurrentAuthState(force)
    }

    /**
     * Defaults force to true, unlike syncCurrentRecipeState, which defaults to false.
     */
    suspend fun syncCurrentRecipes(force: Boolean = true) = syncCurrentRecipeState(force = force)

    suspend fun syncRecipesForCurrentAuthState() {
        coordinator.syncCurrentAuthState()
    }
}
