package com.cysarel.app.data.remote

import okhttp3.HttpUrl
import java.net.URI

data class FoodAnalysisRequestConfiguration(val serverBaseUri: URI) {
    init {
        // Plain HTTP is only allowed for loopback hosts.
        require(serverBaseUri.scheme == "https" ||
            serverBaseUri.host in setOf("localhost", "127.0.0.1", "::1", "[::1]"))
    }

    /**
     * Only scheme, host, port and path are copied; any query in serverBaseUri is dropped.
     */
    fun baseUrl(): HttpUrl = HttpUrl.Builder()
        .scheme(requireNotNull(serverBaseUri.scheme))
        .host(requireNotNull(serverBaseUri.host))
        .apply {
            // URI reports -1 when no port is given, which leaves the scheme's default port.
            if (serverBaseUri.port != -1) {
                port(serverBaseUri.port)
            }
        }
        .encodedPath(serverBaseUri.rawPath.ifEmpty { "/" })
        .build()
}
