/*
 * Outcome of an authorization launch: started with its URI, or no browser available.
 */
package com.cysarel.app.app.lifecycle

import java.net.URI

sealed interface OAuthAuthorizationLaunchResult {
    data class Started(val authorizationUri: URI) : OAuthAuthorizationLaunchResult

    data object BrowserUnavailable : OAuthAuthorizationLaunchResult
}
