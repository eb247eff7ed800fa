/*
 * Checks the project URI and publishable key when constructed, and turns the URI into an OkHttp
 * base URL.
 */
package com.cysarel.app.data.remote

import java.net.URI
import okhttp3.HttpUrl

data class SupabaseRecipeSyncConfiguration(
    val projectBaseUri: URI,
    val publishableKey: String,
) {
    init {
        require(publishableKey.isNotBlank())
        // Plain http is only accepted for loopback hosts; URI reports IPv6 hosts in brackets.
        require(
            projectBaseUri.scheme == "https" ||
                projectBaseUri.host?.removeSurrounding("[", "]") in setOf("localhost", "127.0.0.1", "::1"),
        )
    }

    /**
     * Only the scheme, host and any explicit port are copied, so a path or query in projectBaseUri
     * is dropped.
     */
    fun baseUrl(): HttpUrl =
        HttpUrl.Builder()
            .scheme(requireNotNull(projectBaseUri.scheme))
            .host(requireNotNull(projectBaseUri.host))
            .apply {
                // URI reports -1 when no port is given, which leaves the scheme's default port.
                if (projectBaseUri.port != -1) {
                    port(projectBaseUri.port)
                }
            }
            .build()
}
