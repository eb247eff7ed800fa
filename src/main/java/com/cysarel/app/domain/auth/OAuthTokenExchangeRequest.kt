/*
 * Carries the provider, code, PKCE verifier and redirect URI that a token exchange needs.
 */
package com.cysarel.app.domain.auth

import java.net.URI

data class OAuthTokenExchangeRequest(
    val providerId: String,
    val authorizationCode: String,
    val codeVerifier: String,
    val redirectUri: URI
)
