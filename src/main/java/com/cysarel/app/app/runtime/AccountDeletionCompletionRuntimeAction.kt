/*
 * Finishes account deletion by running an explicit remote sync sign-out for the account, then
 * telling linked email verification it is signed out; either runtime may be absent.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.app.lifecycle.AuthenticatedLinkedEmailVerificationRuntime
import java.util.UUID

internal class AccountDeletionCompletionRuntimeAction(
    private val authenticatedRemoteSyncRuntime: AuthenticatedRemoteSyncRuntime?,
    private val authenticatedLinkedEmailVerificationRuntime: AuthenticatedLinkedEmailVerificationRuntime?
) {
    suspend operator fun invoke(accountId: UUID) {
        try {
            authenticatedRemoteSyncRuntime?.handleExplicitSignOut(accountId)
        } catch (throwable: Throwable) {
            // On failure, the verification sign-out still runs before rethrowing, so it happens
            // whether or not remote sign-out succeeds.
            authenticatedLinkedEmailVerificationRuntime?.handleSignedOut()
            throw throwable
        }
        authenticatedLinkedEmailVerificationRuntime?.handleSignedOut()
    }
}
