/*
 * Outcome of a confirmation; only Bound marks the state confirmed and stores the email.
 */
package com.cysarel.app.domain.profile

enum class LinkedEmailConfirmationStatus {
    Bound,
    AlreadyBound,
    InvalidOrExpired,
    Unavailable,
}
