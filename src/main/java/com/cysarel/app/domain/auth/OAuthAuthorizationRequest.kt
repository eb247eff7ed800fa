/*
 * Pairs the provider authorization URI with its stored pending authorization.
 */
package com.cysarel.app.domain.auth

import java.net.URI

data class OAuthAuthorizationRequest(
    val authorizationUri: URI,
    val pendingAuthorization: PendingOAuthAuthorization,
)
