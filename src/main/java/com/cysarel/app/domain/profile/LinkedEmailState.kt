package com.cysarel.app.domain.profile

/**
 * Complete linked-email state for the profile domain.
 */
data class LinkedEmailState(
    val availability: LinkedEmailAvailability = LinkedEmailAvailability.Unavailable,
    val emails: List<String> = emptyList(),
    val draft: LinkedEmailDraft = LinkedEmailDraft(),
    val verificationAccepted: Boolean? = null,
    val confirmationStatus: LinkedEmailConfirmationStatus? = null,
    val confirmed: Boolean = false,
)
