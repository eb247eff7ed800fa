/*
 * Reports how a deletion completion ended; a failed sign-out carries the session state that was
 * reached instead.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.domain.auth.LocalAuthSessionState

internal sealed interface AccountDeletionCompletionOutcome {
    data object Completed : AccountDeletionCompletionOutcome
    data class LocalSignOutFailed(val state: LocalAuthSessionState) : AccountDeletionCompletionOutcome
}
