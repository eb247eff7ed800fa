/*
 * Holds the server base URI for account deletion requests and turns it into an OkHttp base URL.
 */
package com.cysarel.app.data.remote

import java.net.URI

import okhttp3.HttpUrl

data class AccountDeletionRequestConfiguration(
    val serverBaseUri: URI,
) {
    init {
        // Plain http is accepted only for loopback hosts; any other scheme or host throws
        // IllegalArgumentException.
        require(serverBaseUri.scheme == "https" || serverBaseUri.host in setOf("localhost", "127.0.0.1", "::1", "[::1]"))
    }

    /**
     * Keeps only scheme, host, explicit port and path; any query is dropped.
     */
    fun baseUrl(): HttpUrl =
        HttpUrl.Builder()
            .scheme(requireNotNull(serverBaseUri.scheme))
            .host(requireNotNull(serverBaseUri.host))
            .apply {
                // A port of -1 means none was given, so OkHttp uses the scheme's default.
                if (serverBaseUri.port != -1) {
                    port(serverBaseUri.port)
                }
            }
            .encodedPath(serverBaseUri.rawPath.ifEmpty { "/" })
            .build()
}
