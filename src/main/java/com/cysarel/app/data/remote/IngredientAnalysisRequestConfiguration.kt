package com.cysarel.app.data.remote

import java.net.URI

import okhttp3.HttpUrl

data class IngredientAnalysisRequestConfiguration(
    val serverBaseUri: URI,
) {
    init {
        // Plain HTTP is only accepted for loopback hosts.
        require(serverBaseUri.scheme == "https" ||
            serverBaseUri.host in setOf("localhost", "127.0.0.1", "::1", "[::1]"))
    }

    /**
     * Only scheme, host, port and path are kept from serverBaseUri. A port of -1 means none was
     * given, so the scheme's default applies.
     */
    fun baseUrl(): HttpUrl = HttpUrl.Builder()
        .scheme(requireNotNull(serverBaseUri.scheme))
        .host(requireNotNull(serverBaseUri.host))
        .apply { if (serverBaseUri.port != -1) port(serverBaseUri.port) }
        .encodedPath(serverBaseUri.rawPath.ifEmpty { "/" })
        .build()
}
