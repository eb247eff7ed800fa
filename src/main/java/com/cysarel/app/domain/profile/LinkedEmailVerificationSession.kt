/*
 * Holds what the user has typed into the verification dialog, and works out from it whether a code
 * can be requested, whether it can be confirmed, and how long a resend must wait.
 */
package com.cysarel.app.domain.profile

import java.time.Duration
import java.time.Instant

/**
 * Explicit state for the two-step linked-email verification flow:
 *
 * Email -> Code.
 */
data class LinkedEmailVerificationSession(
    val isPresented: Boolean = false,
    val step: LinkedEmailVerificationStep = LinkedEmailVerificationStep.Email,
    val email: String = "",
    val code: String = "",
    val isSubmitting: Boolean = false,
    val failure: LinkedEmailVerificationFailure? = null,
    val resendAvailableAt: Instant? = null,
    val shouldRestoreAfterForeground: Boolean = false,
) {
    val normalizedEmail: String get() = email.trim().lowercase()

    val canRequestVerification: Boolean
        get() = isPlausibleLinkedEmailAddress(normalizedEmail)

    /**
     * A code must be exactly six ASCII digits, and the email must also pass the request check.
     */
    val canConfirm: Boolean
        get() = canRequestVerification && code.matches(Regex("[0-9]{6}"))

    /** Seconds until a resend is allowed, rounded up to whole seconds. */
    fun resendRemainingSeconds(now: Instant): Long {
        val availableAt = resendAvailableAt ?: return 0L
        // If the resend time has already passed, the gap is negative and is clamped to zero.
        val remainingMillis = Duration.between(now, availableAt).toMillis().coerceAtLeast(0L)
        // Rounds up by integer division: 1001 ms gives 2, 1000 ms gives 1, and 0 ms gives 0.
        return (remainingMillis + 999L) / 1_000L
    }
}
