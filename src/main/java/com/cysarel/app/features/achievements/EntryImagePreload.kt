/*
 * Asks the runtime's food image loader to preload an entry's image reference groups at 420 by 420.
 */
package com.cysarel.app.features.achievements

import com.cysarel.app.app.runtime.CalbankAppRuntime

internal suspend fun preloadEntryImages(
    runtime: CalbankAppRuntime,
    entry: AchievementsPreparedEntry
) {
    // The ?. call skips preloading entirely when the runtime has no loader.
    runtime.foodImageBitmapLoader?.preloadFirstAvailable(
        entry.imageReferenceGroups,
        420,
        420
    )
}
