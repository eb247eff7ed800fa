/*
 * Declares one suspending call that returns an access token string.
 */
package com.cysarel.app.data.remote

interface DeviceActivityTokenProvider {
    suspend fun accessToken(): String
}
