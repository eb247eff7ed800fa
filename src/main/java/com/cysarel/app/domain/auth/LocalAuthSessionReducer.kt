/*
 * Maps each session event and the current instant to a new session state without looking at any
 * prior state. Restore and Established share snapshot resolution, while the failure and
 * reauthentication events pass their reason through unchanged.
 */
package com.cysarel.app.domain.auth

import java.time.Instant

object LocalAuthSessionReducer {
  fun reduce(
    event: LocalAuthSessionEvent,
    now: Instant,
  ): LocalAuthSessionState =
    when (event) {
      is LocalAuthSessionEvent.Restore -> resolveSnapshot(event.snapshot, now)
      is LocalAuthSessionEvent.Established -> resolveSnapshot(event.snapshot, now)
      is LocalAuthSessionEvent.RefreshFailed -> LocalAuthSessionState.RefreshFailed(event.reason)
      is LocalAuthSessionEvent.ReauthenticationRequired ->
        LocalAuthSessionState.ReauthenticationRequired(event.reason)
      LocalAuthSessionEvent.SignOut -> LocalAuthSessionState.SignedOut
    }

  private fun resolveSnapshot(
    snapshot: LocalAuthSessionSnapshot?,
    now: Instant,
  ): LocalAuthSessionState =
    when {
      snapshot == null -> LocalAuthSessionState.SignedOut
      // A snapshot expiring exactly at now lands here, and the Expired state keeps its expiry
      // instant.
      snapshot.isExpiredAt(now) -> LocalAuthSessionState.Expired(snapshot.accessTokenExpiresAt)
      else -> LocalAuthSessionState.Authenticated(snapshot)
    }
}
