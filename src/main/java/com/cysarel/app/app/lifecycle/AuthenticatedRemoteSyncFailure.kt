/*
 * Pairs one sync capability with the error that made its synchronization fail.
 */
package com.cysarel.app.app.lifecycle

data class AuthenticatedRemoteSyncFailure(
    val capability: AuthenticatedRemoteSyncCapability,
    val error: Throwable,
)
