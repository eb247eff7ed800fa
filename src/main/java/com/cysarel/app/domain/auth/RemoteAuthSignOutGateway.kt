/*
 * Sends a remote sign-out for the given access token, suspending while it runs.
 */
package com.cysarel.app.domain.auth

interface RemoteAuthSignOutGateway {
    suspend fun signOut(accessToken: String)
}
