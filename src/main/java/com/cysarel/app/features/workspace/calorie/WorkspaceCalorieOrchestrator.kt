/*
 * Provides helpers that return changed copies of a collection: removing photos by id together with
 * the pairs that touch them, or replacing a photo by id.
 */
package com.cysarel.app.features.workspace.calorie

import com.cysarel.app.features.workspace.WorkspacePhoto

private fun WorkspaceCalorieCollection.remove(photoId: String): WorkspaceCalorieCollection =
    remove(setOf(photoId))

// Drops the photos and every pair that references any of them.
internal fun WorkspaceCalorieCollection.remove(photoIds: Set<String>): WorkspaceCalorieCollection {
    return copy(
        photos = photos.filterNot { it.id in photoIds },
        pairs = pairs.filterNot { pair ->
            pair.beforePhotoId in photoIds || pair.afterPhotoId in photoIds
        }
    )
}

internal fun WorkspaceCalorieCollection.update(photo: WorkspacePhoto): WorkspaceCalorieCollection {
    // An id with no match leaves every photo as it was, and every photo with a matching id is
    // replaced.
    return copy(photos = photos.map { existing -> if (existing.id == photo.id) photo else existing })
}
