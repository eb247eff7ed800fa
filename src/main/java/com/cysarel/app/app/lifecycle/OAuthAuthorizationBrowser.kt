/*
 * Opens an authorization URI in a browser; launch reports whether it started.
 */
package com.cysarel.app.app.lifecycle

import java.net.URI

fun interface OAuthAuthorizationBrowser {
    fun launch(authorizationUri: URI): Boolean
}
