/*
 * Exchanges a token request for a local session snapshot, suspending while it runs.
 */
package com.cysarel.app.domain.auth

interface OAuthTokenExchangeGateway {
    suspend fun exchange(request: OAuthTokenExchangeRequest): LocalAuthSessionSnapshot
}
