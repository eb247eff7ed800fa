/*
 * Outcome of one background work run: succeeded, skipped without a session, or retry later.
 */
package com.cysarel.app.app.lifecycle

sealed interface AuthenticatedBackgroundWorkResult {
    data object Succeeded : AuthenticatedBackgroundWorkResult

    data object Skipped : AuthenticatedBackgroundWorkResult

    data object Retry : AuthenticatedBackgroundWorkResult
}
