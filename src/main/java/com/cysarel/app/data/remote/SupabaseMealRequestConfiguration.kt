/*
 * Validates the project URI and publishable key when built, and derives the OkHttp base URL.
 */
package com.cysarel.app.data.remote

import okhttp3.HttpUrl
import java.net.URI

data class SupabaseMealRequestConfiguration(
    val projectBaseUri: URI,
    val publishableKey: String,
) {
    init {
        require(publishableKey.isNotBlank())
        // Requires https unless the host is a loopback name.
        require(projectBaseUri.scheme == "https" || projectBaseUri.host in setOf("localhost", "127.0.0.1", "::1", "[::1]"))
    }
    /**
     * Only scheme, host and explicit port are kept.
     */
    fun baseUrl(): HttpUrl = HttpUrl.Builder()
        .scheme(requireNotNull(projectBaseUri.scheme))
        .host(requireNotNull(projectBaseUri.host))
        .apply {
            if (projectBaseUri.port != -1) {
                port(projectBaseUri.port)
            }
        }
        .build()
}
