/*
 * Suspending storage for one pending authorization, where writing may throw IOException and
 * reading may return null.
 */
package com.cysarel.app.domain.auth

import java.io.IOException

interface PendingOAuthAuthorizationStore {
    @Throws(IOException::class)
    suspend fun writePendingAuthorization(authorization: PendingOAuthAuthorization)

    suspend fun readPendingAuthorization(): PendingOAuthAuthorization?

    suspend fun clearPendingAuthorization()
}
