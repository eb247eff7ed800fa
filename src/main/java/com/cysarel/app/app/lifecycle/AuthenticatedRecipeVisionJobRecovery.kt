/*
 * Recovers pending recipe vision jobs for the signed-in owner, reading the auth state at call
 * time; a state that is not Authenticated yields null, not an empty list, so callers can tell a
 * skip from finding nothing.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.data.local.RecipeVisionJobRecoveryRun
import java.util.UUID

class AuthenticatedRecipeVisionJobRecovery(
    private val currentAuthState: () -> AuthenticatedSyncState,
    private val recoverPendingForOwner: suspend (UUID) -> List<RecipeVisionJobRecoveryRun>
) {
    suspend fun onSessionRestored(): List<RecipeVisionJobRecoveryRun>? {
        return recoverCurrentAuthenticatedOwner()
    }

    suspend fun recoverCurrentAuthenticatedOwner(): List<RecipeVisionJobRecoveryRun>? {
        val authState = currentAuthState() as? AuthenticatedSyncState.Authenticated ?: return null
        return recoverPendingForOwner(authState.ownerUserId)
    }
}
