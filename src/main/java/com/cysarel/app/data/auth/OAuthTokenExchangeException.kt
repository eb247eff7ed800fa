package com.cysarel.app.data.auth

/**
 * The token exchange failed: the server refused it, or its answer was not a usable session.
 */
class OAuthTokenExchangeException(
    message: String,
    cause: Throwable? = null,
) : Exception(message, cause)
