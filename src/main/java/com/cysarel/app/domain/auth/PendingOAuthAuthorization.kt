/*
 * Holds the provider, state, PKCE verifier and redirect URI of an authorization in progress, and
 * rejects invalid values when it is constructed.
 */
package com.cysarel.app.domain.auth

import java.net.URI

data class PendingOAuthAuthorization(
    val providerId: String,
    val state: String,
    val codeVerifier: String,
    val redirectUri: URI
) {
    init {
        require(providerId.isNotBlank()) { "OAuth provider id must not be blank." }
        require(state.length >= 32) { "OAuth state is too short." }
        // A verifier must be 43 to 128 characters long, so a 42-character verifier throws
        // IllegalArgumentException.
        require(codeVerifier.length in 43..128) { "OAuth verifier must satisfy PKCE length requirements." }
    }
}
