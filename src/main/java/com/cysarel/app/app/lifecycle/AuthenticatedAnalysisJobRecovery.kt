/*
 * Passes the signed-in owner's id to the injected recoverPendingForOwner and returns its runs
 * unchanged.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.data.local.AnalysisJobRecoveryRun
import java.util.UUID

class AuthenticatedAnalysisJobRecovery(
    private val currentAuthState: () -> AuthenticatedSyncState,
    private val recoverPendingForOwner: suspend (UUID) -> List<AnalysisJobRecoveryRun>,
) {
    suspend fun onSessionRestored(): List<AnalysisJobRecoveryRun>? =
        recoverCurrentAuthenticatedOwner()

    suspend fun recoverCurrentAuthenticatedOwner(): List<AnalysisJobRecoveryRun>? {
        // A null result means no owner was signed in and recoverPendingForOwner never ran, unlike
        // an empty list.
        val authenticated = currentAuthState() as? AuthenticatedSyncState.Authenticated ?: return null
        return recoverPendingForOwner(authenticated.ownerUserId)
    }
}
