/*
 * Records one cached thumbnail's access and expiry times, rejecting any key that is not a safe
 * media key.
 */
package com.cysarel.app.domain.media

import java.time.Instant

data class ThumbnailCacheEntry(
    val key: String,
    val lastAccessedAt: Instant,
    val expiresAt: Instant
) {
    init {
        require(key.matches(safeMediaKey)) { "Thumbnail cache key must be a safe media key." }
    }
}
