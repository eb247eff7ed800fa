/*
 * Outcome of one explicit sign-out, including the remote attempt, remote failure text and cleanup.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.domain.auth.LocalAuthSessionState

data class ExplicitSignOutResult(
    val state: LocalAuthSessionState,
    val remoteSignOutAttempted: Boolean,
    val remoteFailure: String?,
    val credentialDependentStateCleared: Boolean,
)
