/*
 * Suspending source of the access token for account deletion calls; it may return null.
 */
package com.cysarel.app.data.remote

interface AccountDeletionAccessTokenProvider {
    suspend fun accessToken(): String?
}
