/*
 * Holds the storage folders resolved by CalbankFileRoots.ensure. It offers a readiness check for
 * the drafts folder and a comma-joined list of the folder names.
 */
package com.cysarel.app.data.files

import java.io.File

data class CalbankFileRootsStatus(
    val foodImages: File,
    val canonicalFoodImages: File,
    val analysisSources: File,
    val foodThumbnails: File,
    val foodImageAssets: File,
    val workspaceDrafts: File,
    val recipeCovers: File,
    val scaleCaptures: File,
    val avatarCache: File,
    val appUpdates: File,
) {
    /**
     * Reads the disk on every access, so it reflects the current state of the folder rather than
     * its state when ensure ran.
     */
    val workspaceDraftRootReady: Boolean get() = workspaceDrafts.isDirectory

    val summary: String
        get() =
            listOf(
                foodImages.name,
                canonicalFoodImages.name,
                analysisSources.name,
                foodThumbnails.name,
                foodImageAssets.name,
                workspaceDrafts.name,
                recipeCovers.name,
                scaleCaptures.name,
                avatarCache.name,
                appUpdates.name,
            ).joinToString(", ")
}
