/*
 * Drives one account deletion submission. The state first moves through the Submit event, then the
 * gateway is called with the draft's request intent, and the remote answer is turned into a
 * reducer event. Every state change goes through LocalAccountDeletionReducer, and the result pairs
 * the new state with an outcome a caller can branch on.
 */
package com.cysarel.app.data.local

import com.cysarel.app.data.remote.AccountDeletionRemoteGateway
import com.cysarel.app.data.remote.AccountDeletionRemoteStatus
import com.cysarel.app.domain.account.AccountDeletionSubmissionState
import com.cysarel.app.domain.account.LocalAccountDeletionEvent
import com.cysarel.app.domain.account.LocalAccountDeletionReducer
import com.cysarel.app.domain.account.LocalAccountDeletionState
import java.util.concurrent.CancellationException

/** Sends a confirmed deletion draft to the server and moves the local state by its answer. */
class AccountDeletionOrchestrator(
    private val remote: AccountDeletionRemoteGateway,
) {
    suspend fun submit(state: LocalAccountDeletionState): AccountDeletionSubmissionResult {
        // Without a request intent nothing is sent, and the state comes back unchanged.
        val intent = state.requestIntent
            ?: return AccountDeletionSubmissionResult(state, AccountDeletionSubmissionOutcome.NotSubmitted)
        val submitting = LocalAccountDeletionReducer.reduce(state, LocalAccountDeletionEvent.Submit)
        val request = try {
            remote.requestDeletion(intent)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            return AccountDeletionSubmissionResult(
                LocalAccountDeletionReducer.reduce(
                    submitting,
                    LocalAccountDeletionEvent.RequestFailed("The deletion request could not be sent."),
                ),
                AccountDeletionSubmissionOutcome.TransportFailure,
            )
        }
        val event = if (request.status == AccountDeletionRemoteStatus.Failed) {
            LocalAccountDeletionEvent.RequestFailed(request.failureReason ?: "The server refused the deletion request.")
        } else {
            LocalAccountDeletionEvent.RequestAccepted(request.requestId)
        }
        val next = LocalAccountDeletionReducer.reduce(submitting, event)
        // The outcome follows the reduced state, not only the remote status, so an acceptance the
        // reducer does not take is reported as RemoteFailure.
        val outcome = if (next.submission is AccountDeletionSubmissionState.Accepted) {
            AccountDeletionSubmissionOutcome.Accepted
        } else {
            AccountDeletionSubmissionOutcome.RemoteFailure
        }
        return AccountDeletionSubmissionResult(next, outcome, request)
    }
}
