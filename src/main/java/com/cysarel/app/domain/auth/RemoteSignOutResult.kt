/*
 * Pairs the local session state after sign-out with a nullable description of a remote failure.
 */
package com.cysarel.app.domain.auth

data class RemoteSignOutResult(
    val state: LocalAuthSessionState,
    val remoteFailure: String?
)
