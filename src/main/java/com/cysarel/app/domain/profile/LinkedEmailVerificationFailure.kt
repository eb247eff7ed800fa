package com.cysarel.app.domain.profile

/** Why a linked-email verification request or confirmation failed. */
enum class LinkedEmailVerificationFailure {
    /**
     * Only RequestFailed is set directly, by the reducer's requestFailed.
     */
    RequestFailed,
    InvalidOrExpiredCode,
    ConfirmationUnavailable,
    ConfirmationFailed,
}
