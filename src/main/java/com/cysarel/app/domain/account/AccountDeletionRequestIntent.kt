/*
 * A checked deletion request: building one throws unless both flags are true and any reason fits
 * the length limit.
 */
package com.cysarel.app.domain.account

data class AccountDeletionRequestIntent(
    val confirmDeleteAccount: Boolean,
    val subscriptionNoticeAcknowledged: Boolean,
    val reason: String?
) {
    init {
        require(confirmDeleteAccount) { "Deletion confirmation is required" }
        require(subscriptionNoticeAcknowledged) { "Subscription notice acknowledgement is required" }
        // A null reason passes; a 500-character reason passes, while 501 throws
        // IllegalArgumentException.
        require(reason == null || reason.length <= MAX_REASON_LENGTH) {
            "reason exceeds $MAX_REASON_LENGTH characters"
        }
    }

    private companion object {
        const val MAX_REASON_LENGTH = 500
    }
}
