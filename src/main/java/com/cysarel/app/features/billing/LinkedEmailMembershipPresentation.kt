/*
 * Billing membership linked-email section: either hidden, or visible with the owner's user ID,
 * linked emails, and loading and retry flags.
 */
package com.cysarel.app.features.billing

import java.util.UUID

internal sealed interface LinkedEmailMembershipPresentation {
    data object Hidden : LinkedEmailMembershipPresentation

    data class Visible(
        val ownerUserId: UUID,
        val emails: List<String>,
        val isLoading: Boolean,
        val canRetry: Boolean,
    ) : LinkedEmailMembershipPresentation
}
