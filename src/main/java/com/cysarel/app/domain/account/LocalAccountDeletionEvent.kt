/*
 * Lists the inputs a deletion flow can receive: three setters matching the draft's fields, Submit
 * and Retry signals, and accepted or failed results mirroring the submission states.
 */
package com.cysarel.app.domain.account

sealed interface LocalAccountDeletionEvent {
    data class SetDeletionConfirmed(val value: Boolean) : LocalAccountDeletionEvent
    data class SetSubscriptionNoticeAcknowledged(val value: Boolean) : LocalAccountDeletionEvent
    data class SetReason(val value: String) : LocalAccountDeletionEvent
    data object Submit : LocalAccountDeletionEvent
    data object Retry : LocalAccountDeletionEvent
    data class RequestAccepted(val requestId: String) : LocalAccountDeletionEvent
    data class RequestFailed(val reason: String) : LocalAccountDeletionEvent
}
