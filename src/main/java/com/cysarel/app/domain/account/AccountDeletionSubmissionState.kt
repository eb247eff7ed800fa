/*
 * Submission progress is one of four states; Accepted carries a request id and Failed a reason
 * string.
 */
package com.cysarel.app.domain.account

sealed interface AccountDeletionSubmissionState {
    data object Editing : AccountDeletionSubmissionState
    data object Submitting : AccountDeletionSubmissionState
    data class Accepted(val requestId: String) : AccountDeletionSubmissionState
    data class Failed(val reason: String) : AccountDeletionSubmissionState
}
