/*
 * Holds a project base URI and publishable key, and builds an OkHttp base URL from the URI's
 * scheme, host and any explicit port.
 */
package com.cysarel.app.data.remote

import java.net.URI

import okhttp3.HttpUrl

data class DeviceActivityRequestConfiguration(
    val projectBaseUri: URI,
    val publishableKey: String,
) {
    fun baseUrl(): HttpUrl =
        HttpUrl.Builder()
            .scheme(requireNotNull(projectBaseUri.scheme))
            .host(requireNotNull(projectBaseUri.host))
            .also { builder -> if (projectBaseUri.port != -1) builder.port(projectBaseUri.port) }
            .build()
}
