/*
 * Turns a checked media key into relative image paths, and plans which thumbnails to delete when
 * the cache holds more entries than allowed.
 */
package com.cysarel.app.domain.media

import java.time.Instant

/**
 * Lowercase letters, digits, underscore and hyphen only, so a key cannot add slashes or dots to a
 * path.
 */
internal val safeMediaKey = Regex("[a-z0-9_-]+")

object LocalMediaCachePolicy {
    fun pathsFor(key: String): AppPrivateMediaPath {
        require(safeMediaKey.matches(key)) { "Media key must be a safe media key." }
        return AppPrivateMediaPath(
            foodImage = "food_images/$key.jpg",
            thumbnail = "food_thumbnails/$key-thumb.jpg"
        )
    }

    fun planThumbnailCleanup(
        entries: List<ThumbnailCacheEntry>,
        maximumEntries: Int,
        now: Instant
    ): MediaCacheCleanupPlan {
        require(maximumEntries >= 0) { "Maximum thumbnail entries must not be negative." }
        val overage = (entries.size - maximumEntries).coerceAtLeast(0)
        if (overage == 0) return MediaCacheCleanupPlan(emptyList())
        // Entries not expiring after now sort first, then least recently accessed, then by key;
        // e.g. 5 entries with maximum 3 drop the first 2.
        return MediaCacheCleanupPlan(
            entries.sortedWith(
                compareBy(
                    { it.expiresAt.isAfter(now) },
                    ThumbnailCacheEntry::lastAccessedAt,
                    ThumbnailCacheEntry::key
                )
            ).take(overage).map { pathsFor(it.key).thumbnail }
        )
    }
}
