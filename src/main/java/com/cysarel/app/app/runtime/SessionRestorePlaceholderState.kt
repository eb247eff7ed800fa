/*
 * Tracks whether a session restore has been asked for, how many times and by which trigger, with a
 * display label derived from the flag.
 */
package com.cysarel.app.app.runtime

data class SessionRestorePlaceholderState(
    val hasRequestedRestore: Boolean,
    val requestCount: Int,
    val latestTrigger: String?,
) {
    /**
     * Computed on each read from hasRequestedRestore alone.
     */
    val statusLabel: String
        get() = if (hasRequestedRestore) "Requested" else "Waiting"

    companion object {
        val initial = SessionRestorePlaceholderState(
            hasRequestedRestore = false,
            requestCount = 0,
            latestTrigger = null,
        )
    }
}
