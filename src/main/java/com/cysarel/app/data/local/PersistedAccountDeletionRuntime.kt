/*
 * Passes account deletion submissions to the orchestrator and saves each accepted one to a local
 * store. The saved record is keyed by owner user id and stamped with the injected clock, and
 * restore reads it back later.
 */
package com.cysarel.app.data.local

import com.cysarel.app.data.remote.AccountDeletionRemoteRequest
import com.cysarel.app.domain.account.LocalAccountDeletionState
import java.time.Instant
import java.util.UUID

class PersistedAccountDeletionRuntime(
    private val orchestrator: AccountDeletionOrchestrator,
    private val store: AccountDeletionRequestStore,
    private val now: () -> Instant
) {
    suspend fun submit(
        ownerUserId: UUID,
        state: LocalAccountDeletionState
    ): AccountDeletionSubmissionResult {
        val result = orchestrator.submit(state)
        val remoteRequest = result.remoteRequest
        // Both checks are needed: an Accepted outcome with a null remoteRequest writes nothing,
        // and the result is returned either way.
        if (result.outcome == AccountDeletionSubmissionOutcome.Accepted && remoteRequest != null) {
            store.write(remoteRequest.toAcceptedRecord(ownerUserId, now()))
        }
        return result
    }

    fun restore(ownerUserId: UUID): AcceptedAccountDeletionRequest? = store.read(ownerUserId)

    /**
     * requestId, status and appleRevokeStatus come from the remote request, while the owner id and
     * timestamp are supplied by submit.
     */
    private fun AccountDeletionRemoteRequest.toAcceptedRecord(
        ownerUserId: UUID,
        persistedAt: Instant
    ): AcceptedAccountDeletionRequest = AcceptedAccountDeletionRequest(
        ownerUserId = ownerUserId,
        requestId = requestId,
        status = status,
        appleRevokeStatus = appleRevokeStatus,
        persistedAt
    )
}
