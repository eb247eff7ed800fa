/*
 * Supplies an access token as a string through a suspending call.
 */
package com.cysarel.app.data.remote

interface LinkedEmailTokenProvider {
    suspend fun accessToken(): String
}
