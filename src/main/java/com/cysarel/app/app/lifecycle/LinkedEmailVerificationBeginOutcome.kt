package com.cysarel.app.app.lifecycle

/**
 * Owner-scoped verification handoff outcome.
 */
enum class LinkedEmailVerificationBeginOutcome {
    /** The verification flow was opened. */
    Opened,

    /** Signed-out callers cannot begin verification flows. */
    SkippedNotAuthenticated,
}
