/*
 * Holds one identity provider's OAuth authorization settings and rejects inconsistent ones when
 * the object is built.
 */
package com.cysarel.app.domain.auth

import java.net.URI

/**
 * Validated settings for building an OAuth authorization request against one identity provider.
 */
data class OAuthAuthorizationConfiguration(
    val providerId: String,
    val authorizationEndpoint: URI,
    val redirectUri: URI,
    val authorizationParameters: Map<String, String>,
    val redirectParameterName: String = "redirect_uri",
) {
    /**
     * These checks run on every construction, copy() included, so an invalid combination throws
     * IllegalArgumentException and no instance exists.
     */
    init {
        require(providerId.isNotBlank()) { "OAuth provider id must not be blank." }
        require(authorizationEndpoint.scheme == "https" || authorizationEndpoint.host in setOf("localhost", "127.0.0.1", "::1", "[::1]")) {
            "OAuth authorization endpoint must use HTTPS unless it is on this machine."
        }
        // With the query and fragment rejected, the endpoint holds only a scheme, an authority and
        // a path.
        require(authorizationEndpoint.rawQuery == null) {
            "OAuth authorization endpoint must not include a query."
        }
        require(authorizationEndpoint.rawFragment == null) {
            "OAuth authorization endpoint must not include a fragment."
        }
        require(redirectUri.scheme != null) { "OAuth redirect URI must have a scheme." }
        require(redirectParameterName.isNotBlank()) {
            "OAuth redirect parameter name must not be blank."
        }
        require(authorizationParameters.keys.all { it.isNotBlank() }) {
            "OAuth authorization parameter names must not be blank."
        }
        require(authorizationParameters.values.all { it.isNotBlank() }) {
            "OAuth authorization parameter values must not be blank."
        }
        // The redirect parameter name is reserved, so with the default name a map containing
        // "redirect_uri" fails here, and redirectUri remains the only source of that value.
        require(redirectParameterName !in authorizationParameters) {
            "OAuth authorization parameters must not override the redirect URI."
        }
    }
}
