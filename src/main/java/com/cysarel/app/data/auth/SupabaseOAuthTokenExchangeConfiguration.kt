/*
 * Holds the Supabase project address and publishable key, checks both on construction, and derives
 * the PKCE token endpoint from the address.
 */
package com.cysarel.app.data.auth

import okhttp3.HttpUrl
import java.net.URI

data class SupabaseOAuthTokenExchangeConfiguration(
    val projectBaseUri: URI,
    val publishableKey: String,
) {
    init {
        val host = projectBaseUri.host
        require(projectBaseUri.scheme == "https" || isLoopbackHost(host)) {
            "Supabase project endpoint must use HTTPS outside a loopback test environment."
        }
        require(!host.isNullOrBlank()) { "Supabase project endpoint must have a host." }
        require(publishableKey.isNotBlank()) { "Supabase publishable key must not be blank." }
    }

    fun pkceTokenEndpoint(): HttpUrl = HttpUrl.Builder()
        .scheme(requireNotNull(projectBaseUri.scheme))
        .host(requireNotNull(projectBaseUri.host))
        .apply { if (projectBaseUri.port != -1) port(projectBaseUri.port) }
        .addPathSegments("auth/v1/token")
        .addQueryParameter("grant_type", "pkce")
        .build()

    /**
     * URI reports IPv6 hosts in brackets, hence both ::1 forms.
     */
    private fun isLoopbackHost(host: String?): Boolean =
        host == "localhost" || host == "127.0.0.1" || host == "::1" || host == "[::1]"
}
