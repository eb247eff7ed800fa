/*
 * Contract for exchanging a refresh token for a new session snapshot.
 */
package com.cysarel.app.domain.auth

interface AuthSessionRefreshGateway {
  suspend fun refresh(refreshToken: String): LocalAuthSessionSnapshot
}
