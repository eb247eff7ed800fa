/*
 * Immutable session record whose constructor rejects a blank subject, a blank access token or a
 * blank refresh token when one is present.
 */
package com.cysarel.app.domain.auth

import java.time.Instant

/**
 * Local auth session state.
 */
data class LocalAuthSessionSnapshot(
  val subjectId: String,
  val accessToken: String,
  val refreshToken: String? = null,
  val accessTokenExpiresAt: Instant,
) {
  init {
    require(subjectId.isNotBlank()) { "subjectId must not be blank" }
    require(accessToken.isNotBlank()) { "accessToken must not be blank" }
    require(refreshToken == null || refreshToken.isNotBlank()) { "refreshToken must not be blank when present" }
  }

  /**
   * Strict isAfter makes expiry inclusive: an expiry of 10:00 checked at 10:00 returns true.
   */
  fun isExpiredAt(now: Instant): Boolean = !accessTokenExpiresAt.isAfter(now)
}
