/*
 * Lists thumbnail paths to delete; hasWork is false for an empty list.
 */
package com.cysarel.app.domain.media

data class MediaCacheCleanupPlan(val thumbnailPaths: List<String>) {
    val hasWork: Boolean get() = thumbnailPaths.isNotEmpty()
}
