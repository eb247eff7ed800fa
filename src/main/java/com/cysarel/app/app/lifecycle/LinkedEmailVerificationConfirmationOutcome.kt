package com.cysarel.app.app.lifecycle

/**
 * Verification-confirmation outcome surface.
 */
sealed interface LinkedEmailVerificationConfirmationOutcome {
    /** Verification completed successfully. */
    data object Confirmed : LinkedEmailVerificationConfirmationOutcome

    /** Signed-out callers cannot confirm verification codes. */
    data object SkippedNotAuthenticated : LinkedEmailVerificationConfirmationOutcome

    /** The original owner changed before the response could be applied. */
    data object DiscardedOwnerChanged : LinkedEmailVerificationConfirmationOutcome

    /** Input validation rejected the request. */
    data object RejectedInvalidInput : LinkedEmailVerificationConfirmationOutcome

    /** Another verification-confirm attempt already owns the submission slot. */
    data object RejectedSubmitting : LinkedEmailVerificationConfirmationOutcome

    /** Verification confirmation is unavailable. */
    data object Unavailable : LinkedEmailVerificationConfirmationOutcome

    /** Code is invalid or expired. */
    data object InvalidOrExpired : LinkedEmailVerificationConfirmationOutcome

    /** Unexpected failure. */
    data object Failed : LinkedEmailVerificationConfirmationOutcome
}
