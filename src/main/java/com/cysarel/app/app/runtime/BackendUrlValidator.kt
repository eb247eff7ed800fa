package com.cysarel.app.app.runtime

import java.net.URI

/** A backend URL is valid when it is an absolute http or https URI with a host. */
internal object BackendUrlValidator {
    fun isValidUrl(url: String): Boolean =
        runCatching { URI(url.trim()) }.getOrNull()
            ?.let { uri -> uri.scheme in setOf("http", "https") && !uri.host.isNullOrBlank() } == true
}
