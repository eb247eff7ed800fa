/*
 * Single-method interface that suspends until it returns an access token string.
 */
package com.cysarel.app.data.remote

fun interface RecipeNamingAccessTokenProvider {
    suspend fun accessToken(): String
}
