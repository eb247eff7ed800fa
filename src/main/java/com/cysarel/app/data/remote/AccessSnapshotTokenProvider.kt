/*
 * Suspending source of the access token for snapshot requests; it may return null.
 */
package com.cysarel.app.data.remote

interface AccessSnapshotTokenProvider {
    suspend fun accessToken(): String?
}
