/*
 * Finishes an account deletion on the device by wiping the owner's local data and signing out.
 * Only after sign-out is confirmed does it clear the stored deletion request and the
 * credential-dependent state.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.data.local.AccountDeletionLocalDataCleaner
import com.cysarel.app.data.local.AccountDeletionRequestStore
import com.cysarel.app.domain.auth.LocalAuthSessionState
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime

import java.time.Instant
import java.util.UUID

internal class AccountDeletionCompletionExecutor(
    private val localDataCleaner: AccountDeletionLocalDataCleaner,
    private val authSessionRuntime: PersistedAuthSessionRuntime,
    private val deletionRequestStore: AccountDeletionRequestStore,
    private val clearCredentialDependentState: suspend (UUID) -> Unit,
    private val now: () -> Instant,
) {
    /**
     * Local data is cleared before sign-out is attempted. So when sign-out fails, the data is
     * already gone but the deletion request stays stored, and the caller gets the state that was
     * reached instead.
     */
    suspend fun execute(ownerUserId: UUID): AccountDeletionCompletionOutcome {
        localDataCleaner.clearOwnerData(ownerUserId)
        val signOutState = authSessionRuntime.signOut(now())
        // The deletion request is only cleared once the local sign-out actually succeeded.
        if (signOutState != LocalAuthSessionState.SignedOut) {
            return AccountDeletionCompletionOutcome.LocalSignOutFailed(signOutState)
        }
        // Both clears run only on the success path: the request first, then the
        // credential-dependent state.
        deletionRequestStore.clear(ownerUserId)
        clearCredentialDependentState(ownerUserId)
        return AccountDeletionCompletionOutcome.Completed
    }
}
