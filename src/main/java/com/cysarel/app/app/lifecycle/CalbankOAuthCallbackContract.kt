/*
 * Recognizes the OAuth redirect deep link. An ACTION_VIEW intent's data is accepted only if it
 * parses as a URI whose scheme, authority and path match redirectUri and which has no fragment.
 */
package com.cysarel.app.app.lifecycle

import android.content.Intent

import java.net.URI
import java.net.URISyntaxException

object CalbankOAuthCallbackContract {
    val redirectUri: URI = URI("calbank://auth/callback")

    fun callbackUriFrom(intent: Intent?): URI? {
        if (intent?.action != Intent.ACTION_VIEW) return null
        val value = intent.data?.toString() ?: return null
        val candidate = parseUri(value) ?: return null
        return candidate.takeIf(::matches)
    }

    private fun parseUri(value: String): URI? = try {
        URI(value)
    } catch (_: IllegalArgumentException) {
        null
    } catch (_: URISyntaxException) {
        null
    }

    /**
     * Query strings are not compared, so any query on the callback is kept in the returned URI.
     */
    private fun matches(callback: URI): Boolean =
        callback.scheme == redirectUri.scheme &&
            callback.authority == redirectUri.authority &&
            callback.path == redirectUri.path &&
            callback.fragment == null
}
