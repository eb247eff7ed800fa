/*
 * Models the states a local auth session can be in: only Authenticated holds a session snapshot,
 * Expired records when, and the two failure states carry a reason.
 */
package com.cysarel.app.domain.auth

import java.time.Instant

sealed interface LocalAuthSessionState {
    data object Restoring : LocalAuthSessionState
    data class Authenticated(val session: LocalAuthSessionSnapshot) : LocalAuthSessionState
    data object SignedOut : LocalAuthSessionState
    data class Expired(val expiredAt: Instant) : LocalAuthSessionState
    data class ReauthenticationRequired(val reason: String) : LocalAuthSessionState
    data class RefreshFailed(val reason: String) : LocalAuthSessionState
}
