/*
 * Holds editable deletion form input; requestIntent yields an intent only when both flags are
 * true, and is otherwise null.
 */
package com.cysarel.app.domain.account

data class AccountDeletionDraft(
    val hasConfirmedAccountDeletion: Boolean = false,
    val hasAcknowledgedSubscriptionNotice: Boolean = false,
    val reason: String = ""
) {
    val requestIntent: AccountDeletionRequestIntent?
        get() = if (hasConfirmedAccountDeletion && hasAcknowledgedSubscriptionNotice) {
            AccountDeletionRequestIntent(
                confirmDeleteAccount = true,
                subscriptionNoticeAcknowledged = true,
                reason = reason.trim().takeIf { it.isNotEmpty() }
            )
        } else {
            null
        }
}
