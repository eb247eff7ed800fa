/*
 * Applies account-deletion events to an immutable state and returns either a new copy or the same
 * state when the event does not fit the current phase. Draft edits take effect only while
 * submission is Editing. Submit moves to Submitting, a response then moves to Accepted or Failed,
 * and Retry returns Failed to Editing with the draft kept.
 */
package com.cysarel.app.domain.account

object LocalAccountDeletionReducer {
    /**
     * Reason text is cut to this many characters, so a 620-character entry keeps only its first
     * 500.
     */
    private const val MAX_REASON_LENGTH = 500

    fun reduce(
        state: LocalAccountDeletionState,
        event: LocalAccountDeletionEvent,
    ): LocalAccountDeletionState = when (event) {
        is LocalAccountDeletionEvent.SetDeletionConfirmed -> state.editDraft { draft ->
            draft.copy(hasConfirmedAccountDeletion = event.value)
        }
        is LocalAccountDeletionEvent.SetSubscriptionNoticeAcknowledged -> {
            state.editDraft { draft ->
                draft.copy(hasAcknowledgedSubscriptionNotice = event.value)
            }
        }
        is LocalAccountDeletionEvent.SetReason -> state.editDraft { draft ->
            draft.copy(reason = event.value.take(MAX_REASON_LENGTH))
        }
        LocalAccountDeletionEvent.Submit -> {
            // requestIntent is null outside Editing, so a second Submit while Submitting, or after
            // a response, changes nothing.
            if (state.requestIntent != null) {
                state.copy(submission = AccountDeletionSubmissionState.Submitting)
            } else {
                state
            }
        }
        is LocalAccountDeletionEvent.RequestAccepted -> {
            // A response counts only while Submitting, and a blank request id is dropped, which
            // leaves the state Submitting.
            if (
                state.submission == AccountDeletionSubmissionState.Submitting &&
                event.requestId.isNotBlank()
            ) {
                state.copy(submission = AccountDeletionSubmissionState.Accepted(event.requestId))
            } else {
                state
            }
        }
        is LocalAccountDeletionEvent.RequestFailed -> {
            if (state.submission == AccountDeletionSubmissionState.Submitting) {
                state.copy(submission = AccountDeletionSubmissionState.Failed(event.reason))
            } else {
                state
            }
        }
        // Retry keeps the draft, so the user returns to Editing with their earlier answers intact.
        LocalAccountDeletionEvent.Retry -> {
            if (state.submission is AccountDeletionSubmissionState.Failed) {
                state.copy(submission = AccountDeletionSubmissionState.Editing)
            } else {
                state
            }
        }
    }

    private fun LocalAccountDeletionState.editDraft(
        update: (AccountDeletionDraft) -> AccountDeletionDraft,
    ): LocalAccountDeletionState =
        if (submission == AccountDeletionSubmissionState.Editing) {
            copy(draft = update(draft))
        } else {
            this
        }
}
