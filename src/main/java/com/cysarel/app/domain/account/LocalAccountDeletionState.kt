/*
 * Holds the deletion draft and the submission phase, and derives from them the request to send and
 * the local cleanup to run.
 */
package com.cysarel.app.domain.account

data class LocalAccountDeletionState(
    val draft: AccountDeletionDraft = AccountDeletionDraft(),
    val submission: AccountDeletionSubmissionState = AccountDeletionSubmissionState.Editing,
) {
    val requestIntent: AccountDeletionRequestIntent?
        get() = if (submission == AccountDeletionSubmissionState.Editing) {
            draft.requestIntent
        } else {
            null
        }

    val cleanupPlan: AccountDeletionCleanupPlan?
        get() = (submission as? AccountDeletionSubmissionState.Accepted)?.let {
            // Once a request is accepted, the cleanup covers every local data scope at once.
            AccountDeletionCleanupPlan(AccountDeletionLocalDataScope.entries.toSet())
        }
}
