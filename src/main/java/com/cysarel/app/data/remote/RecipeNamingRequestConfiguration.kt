/*
 * Checks a server address at construction and converts it into an OkHttp base URL.
 */
package com.cysarel.app.data.remote

import java.net.URI
import okhttp3.HttpUrl

/** Server endpoint; must be HTTPS unless the host is local. */
data class RecipeNamingRequestConfiguration(val serverBaseUri: URI) {
    init {
        require(serverBaseUri.scheme == "https" || serverBaseUri.host in setOf("localhost", "127.0.0.1", "::1", "[::1]"))
    }

    /**
     * Port -1 means none was given, leaving the scheme default; an empty path becomes "/".
     */
    fun baseUrl(): HttpUrl = HttpUrl.Builder()
        .scheme(requireNotNull(serverBaseUri.scheme))
        .host(requireNotNull(serverBaseUri.host))
        .apply { if (serverBaseUri.port != -1) port(serverBaseUri.port) }
        .encodedPath(serverBaseUri.rawPath.ifEmpty { "/" })
        .build()
}
