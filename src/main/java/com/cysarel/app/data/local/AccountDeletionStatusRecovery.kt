/*
 * Reconciles a locally saved accepted account-deletion request with the status the server reports.
 * recover reads the stored record first, then fetches the remote status. A missing record, a
 * thrown error, a null remote status, a Failed status or a different request id each return early
 * with their own outcome. Only a matching request id rebuilds the record from the remote status
 * and the time from now, and overwrites the store.
 */
package com.cysarel.app.data.local

import com.cysarel.app.core.logging.AppLogCategory
import com.cysarel.app.core.logging.AppLogLevel
import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.core.logging.toDiagnosticSummary
import com.cysarel.app.data.remote.AccountDeletionRemoteGateway
import com.cysarel.app.data.remote.AccountDeletionRemoteRequest
import com.cysarel.app.data.remote.AccountDeletionRemoteStatus
import java.time.Instant
import java.util.UUID
import java.util.concurrent.CancellationException

class AccountDeletionStatusRecovery(
    private val remote: AccountDeletionRemoteGateway,
    private val store: AccountDeletionRequestStore,
    private val logger: AppLogger? = null,
    private val now: () -> Instant,
) {
    suspend fun recover(ownerUserId: UUID): AccountDeletionStatusRecoveryOutcome {
        val accepted = store.read(ownerUserId)
            ?: return AccountDeletionStatusRecoveryOutcome.NoAcceptedRecord
        // If fetchStatus returns null, the elvis after the try turns it into NoRemoteStatus.
        val remoteRequest = try {
            remote.fetchStatus()
        } catch (error: Exception) {
            // Cancellation is rethrown so a cancelled coroutine is not reported as a
            // TransportFailure.
            if (error is CancellationException) throw error
            // The log call is wrapped so an error thrown while logging cannot replace the
            // TransportFailure result.
            runCatching {
                logger?.event(
                    category = AppLogCategory.Backend,
                    level = AppLogLevel.error,
                    feature = "account-deletion-recovery",
                    operation = "fetch-status",
                    outcome = "failed",
                    error = error.toDiagnosticSummary(),
                )
            }
            return AccountDeletionStatusRecoveryOutcome.TransportFailure
        } ?: return AccountDeletionStatusRecoveryOutcome.NoRemoteStatus
        if (remoteRequest.status == AccountDeletionRemoteStatus.Failed) {
            return AccountDeletionStatusRecoveryOutcome.RemoteFailure
        }
        // The server must report the same request that was accepted locally.
        if (remoteRequest.requestId != accepted.requestId) {
            return AccountDeletionStatusRecoveryOutcome.RemoteFailure
        }
        val recovered = remoteRequest.toAcceptedRecord(
            ownerUserId = ownerUserId,
            persistedAt = now(),
        )
        // Overwrites this owner's record. The request id stays the same because it matched, while
        // status, Apple revoke status and persistedAt are refreshed.
        store.write(recovered)
        return AccountDeletionStatusRecoveryOutcome.Recovered(recovered)
    }

    private fun AccountDeletionRemoteRequest.toAcceptedRecord(
        ownerUserId: UUID,
        persistedAt: Instant,
    ) = AcceptedAccountDeletionRequest(
        ownerUserId = ownerUserId,
        requestId = requestId,
        status = status,
        appleRevokeStatus = appleRevokeStatus,
        persistedAt = persistedAt,
    )
}
