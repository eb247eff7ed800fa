package com.cysarel.app.domain.profile

/** The email-entry and verification-code steps of the linked-email flow. */
enum class LinkedEmailVerificationStep {
    Email,
    /**
     * Reached only through requestSucceeded; returnToEmailEntry goes back to Email.
     */
    Code,
}
