/*
 * Holds a project base URI and publishable key, and rejects a blank key or a plain-HTTP
 * non-loopback host when constructed. It also turns the URI into an OkHttp base URL.
 */
package com.cysarel.app.data.remote

import okhttp3.HttpUrl
import java.net.URI

data class SupabaseProfileRequestConfiguration(
  val projectBaseUri: URI,
  val publishableKey: String,
) {
  init {
    // Plain HTTP is only accepted for loopback hosts.
    require(projectBaseUri.scheme == "https" || projectBaseUri.host in setOf("localhost", "127.0.0.1", "::1", "[::1]"))
    require(publishableKey.isNotBlank())
  }

  /**
   * Only the scheme, host and an explicit port are kept, so any path or query in the URI is
   * dropped.
   */
  fun baseUrl(): HttpUrl =
    HttpUrl.Builder()
      .scheme(requireNotNull(projectBaseUri.scheme))
      .host(requireNotNull(projectBaseUri.host))
      .apply { if (projectBaseUri.port != -1) port(projectBaseUri.port) }
      .build()
}
