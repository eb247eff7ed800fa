package com.cysarel.app.domain.auth

/**
 * Auth fixture states with their display labels.
 */
enum class LocalAuthFixtureState(val label: String) {
  /**
   * The label is display text only; compare states by enum value.
   */
  SignedOut("Auth fixture: Signed out"),
  SignedIn("Auth fixture: Signed in"),
}
