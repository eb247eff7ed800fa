/*
 * Recovers the account-deletion status for whichever owner is signed in right now, then runs the
 * completion callback when that status came back Completed. The callback runs only after recover
 * returns, and the outcome is handed back unchanged either way.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.data.local.AccountDeletionStatusRecovery
import com.cysarel.app.data.local.AccountDeletionStatusRecoveryOutcome
import com.cysarel.app.data.remote.AccountDeletionRemoteStatus
import java.util.UUID

class AuthenticatedAccountDeletionStatusRecovery(
    private val currentAuthState: () -> AuthenticatedSyncState,
    private val recovery: AccountDeletionStatusRecovery,
    private val onCompletedDeletion: suspend (UUID) -> Unit = {},
) {
    suspend fun onSessionRestored(): AccountDeletionStatusRecoveryOutcome? =
        recoverCurrentAuthenticatedOwner()

    suspend fun recoverCurrentAuthenticatedOwner(): AccountDeletionStatusRecoveryOutcome? {
        // Any state other than Authenticated returns null before recover is called.
        val authenticated = currentAuthState() as? AuthenticatedSyncState.Authenticated ?: return null
        val outcome = recovery.recover(authenticated.ownerUserId)

        if (
            outcome is AccountDeletionStatusRecoveryOutcome.Recovered &&
            outcome.record.status == AccountDeletionRemoteStatus.Completed
        ) {
            onCompletedDeletion(authenticated.ownerUserId)
        }

        return outcome
    }
}
