/*
 * Token lookup outcome: only Available carries the access token string.
 */
package com.cysarel.app.domain.auth

sealed interface LocalAuthTokenResult {
    data class Available(val accessToken: String) : LocalAuthTokenResult
    data object Missing : LocalAuthTokenResult
    data object Expired : LocalAuthTokenResult
}
