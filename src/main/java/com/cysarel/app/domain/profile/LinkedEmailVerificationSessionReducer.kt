/*
 * Each function returns a new copy of the session for a user action, an app lifecycle event or a
 * network result. The caller keeps the session and passes it back in each time. Requests and
 * confirmations are marked as started, which sets isSubmitting, and then as succeeded or failed,
 * which clears it.
 */
package com.cysarel.app.domain.profile

import java.time.Duration
import java.time.Instant

/** Transition rules for the two-step linked-email verification session. */
object LinkedEmailVerificationSessionReducer {
    /**
     * Each successful request blocks a resend for this long.
     */
    private val resendCooldown: Duration = Duration.ofSeconds(60)

    fun begin(state: LinkedEmailVerificationSession): LinkedEmailVerificationSession =
        state.copy(isPresented = true, shouldRestoreAfterForeground = false)

    fun close(state: LinkedEmailVerificationSession): LinkedEmailVerificationSession =
        state.copy(isPresented = false, shouldRestoreAfterForeground = false)

    /**
     * Backgrounding hides a visible dialog and marks it to be shown again on foreground. A dialog
     * that is already hidden is left as it is.
     */
    fun onAppBackground(state: LinkedEmailVerificationSession): LinkedEmailVerificationSession =
        if (state.isPresented) {
            state.copy(isPresented = false, shouldRestoreAfterForeground = true)
        } else {
            state
        }

    fun onAppForeground(state: LinkedEmailVerificationSession): LinkedEmailVerificationSession =
        if (state.shouldRestoreAfterForeground) {
            state.copy(isPresented = true, shouldRestoreAfterForeground = false)
        } else {
            state
        }

    /**
     * While a submission is in flight, edits are ignored, so the value being sent cannot change.
     * Any accepted edit clears the last failure.
     */
    fun editEmail(
        state: LinkedEmailVerificationSession,
        value: String,
    ): LinkedEmailVerificationSession =
        if (state.isSubmitting) {
            state
        } else {
            state.copy(email = value, failure = null)
        }

    fun editCode(
        state: LinkedEmailVerificationSession,
        value: String,
    ): LinkedEmailVerificationSession =
        if (state.isSubmitting) {
            state
        } else {
            state.copy(code = normalizeLinkedEmailVerificationCode(value), failure = null)
        }

    fun requestStarted(state: LinkedEmailVerificationSession): LinkedEmailVerificationSession =
        state.copy(isSubmitting = true, failure = null)

    /**
     * Moves to the code step, stores the trimmed email (its case is kept), and sets the resend
     * time to now plus 60 s.
     */
    fun requestSucceeded(
        state: LinkedEmailVerificationSession,
        now: Instant,
    ): LinkedEmailVerificationSession =
        state.copy(
            step = LinkedEmailVerificationStep.Code,
            email = state.email.trim(),
            isSubmitting = false,
            failure = null,
            resendAvailableAt = now.plus(resendCooldown),
        )

    /**
     * Keeps the current step, so the user can fix the email and try again.
     */
    fun requestFailed(state: LinkedEmailVerificationSession): LinkedEmailVerificationSession =
        state.copy(isSubmitting = false, failure = LinkedEmailVerificationFailure.RequestFailed)

    fun confirmationStarted(
        state: LinkedEmailVerificationSession,
    ): LinkedEmailVerificationSession =
        state.copy(isSubmitting = true, failure = null)

    /**
     * Leaves the step unchanged. The caller decides which failure to show.
     */
    fun confirmationRejected(
        state: LinkedEmailVerificationSession,
        failure: LinkedEmailVerificationFailure,
    ): LinkedEmailVerificationSession =
        state.copy(isSubmitting = false, failure = failure)

    /**
     * Clears the code and the cooldown so that a new email starts fresh. The email, isPresented
     * and isSubmitting are kept.
     */
    fun returnToEmailEntry(
        state: LinkedEmailVerificationSession,
    ): LinkedEmailVerificationSession =
        state.copy(
            step = LinkedEmailVerificationStep.Email,
            code = "",
            failure = null,
            resendAvailableAt = null,
        )

    /**
     * Resets every field to its default, which also drops any pending restore on foreground.
     */
    fun finish(): LinkedEmailVerificationSession = LinkedEmailVerificationSession()
}
