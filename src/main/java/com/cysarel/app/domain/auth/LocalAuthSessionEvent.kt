/*
 * Inputs to the session reducer: restoring or establishing a snapshot, refresh failure, forced
 * reauthentication and sign-out. Restore alone allows a null snapshot, which the reducer maps to
 * SignedOut.
 */
package com.cysarel.app.domain.auth

sealed interface LocalAuthSessionEvent {
  data class Restore(
    val snapshot: LocalAuthSessionSnapshot?,
  ) : LocalAuthSessionEvent

  data class Established(
    val snapshot: LocalAuthSessionSnapshot,
  ) : LocalAuthSessionEvent

  data class RefreshFailed(
    val reason: String,
  ) : LocalAuthSessionEvent

  data class ReauthenticationRequired(
    val reason: String,
  ) : LocalAuthSessionEvent

  data object SignOut : LocalAuthSessionEvent
}
