package com.cysarel.app.data.remote

import java.net.URI

/**
 * Public Supabase configuration for Favorite synchronization. Plain HTTP is
 * only accepted for local development hosts.
 */
data class SupabaseFavoriteSyncConfiguration(
    val projectBaseUri: URI,
    val publishableKey: String,
) {
    init {
        require(publishableKey.isNotBlank())
        require(projectBaseUri.scheme == "https" || projectBaseUri.host in setOf("localhost", "127.0.0.1", "::1", "[::1]"))
    }

    /**
     * Only scheme, host and an explicit port are kept, so any path in projectBaseUri is dropped. A
     * port of -1 means none was given, and the scheme default applies.
     */
    fun baseUrl(): okhttp3.HttpUrl =
        okhttp3.HttpUrl.Builder()
            .scheme(requireNotNull(projectBaseUri.scheme))
            .host(requireNotNull(projectBaseUri.host))
            .apply { if (projectBaseUri.port != -1) port(projectBaseUri.port) }
            .build()
}
