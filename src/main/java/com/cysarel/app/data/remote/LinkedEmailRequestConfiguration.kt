package com.cysarel.app.data.remote

import java.net.URI
import okhttp3.HttpUrl

data class LinkedEmailRequestConfiguration(
    val serverBaseUri: URI,
) {
    /**
     * Only scheme, host, port and path are kept; any query is dropped, and a missing scheme or
     * host throws.
     */
    fun baseUrl(): HttpUrl =
        HttpUrl.Builder()
            .scheme(requireNotNull(serverBaseUri.scheme))
            .host(requireNotNull(serverBaseUri.host))
            .apply {
                // URI reports -1 when no port is given, leaving the scheme default in place.
                if (serverBaseUri.port != -1) port(serverBaseUri.port)
            }
            .encodedPath(serverBaseUri.rawPath.ifEmpty { "/" })
            .build()
}
