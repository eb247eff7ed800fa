/*
 * Holds one replaceable session snapshot and reports, for a given instant, Missing, Expired or the
 * available access token.
 */
package com.cysarel.app.domain.auth

import java.time.Instant

/**
 * In-memory token provider.
 */
class InMemoryLocalAuthTokenProvider(
  initialSnapshot: LocalAuthSessionSnapshot? = null,
) : LocalAuthTokenProvider {
  private var snapshot: LocalAuthSessionSnapshot? = initialSnapshot

  fun replace(session: LocalAuthSessionSnapshot) {
    snapshot = session
  }

  fun clear() {
    snapshot = null
  }

  override fun tokenAt(now: Instant): LocalAuthTokenResult {
    val current = snapshot ?: return LocalAuthTokenResult.Missing
    // Expiry is inclusive, so a token expiring exactly at now is reported as Expired.
    if (current.isExpiredAt(now)) return LocalAuthTokenResult.Expired
    return LocalAuthTokenResult.Available(current.accessToken)
  }
}
