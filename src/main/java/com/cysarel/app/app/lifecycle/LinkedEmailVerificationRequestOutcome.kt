package com.cysarel.app.app.lifecycle

/**
 * Verification-request outcome surface with discard semantics for stale flows.
 */
sealed interface LinkedEmailVerificationRequestOutcome {
    /** The verification request was accepted. */
    data object Requested : LinkedEmailVerificationRequestOutcome

    /** Signed-out callers cannot request verification. */
    data object SkippedNotAuthenticated : LinkedEmailVerificationRequestOutcome

    /** The original owner changed before the request could complete. */
    data object DiscardedOwnerChanged : LinkedEmailVerificationRequestOutcome

    /** Input validation rejected the request. */
    data object RejectedInvalidInput : LinkedEmailVerificationRequestOutcome

    /** Another verification request already owns the submission slot. */
    data object RejectedSubmitting : LinkedEmailVerificationRequestOutcome

    /** A verification cooldown is still active. */
    data object RejectedCooldownActive : LinkedEmailVerificationRequestOutcome

    /** Unexpected failure. */
    data object Failed : LinkedEmailVerificationRequestOutcome
}
