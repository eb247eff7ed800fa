/*
 * Builds the app's local storage folder layout under a "calbank" directory and creates it on
 * demand. Persistent roots sit under the app files directory, while the thumbnail and update roots
 * sit under the cache directory, which the system may clear. ensure() puts all ten File handles
 * into a CalbankFileRootsStatus, creates each directory and returns that status, so callers get
 * the resolved paths in one object.
 */
package com.cysarel.app.data.files

import android.content.Context
import java.io.File

/**
 * Central home for Cysarel-owned local file roots.
 */
class CalbankFileRoots(context: Context) {

    private val filesBase = File(context.applicationContext.filesDir, "calbank")
    private val cacheBase = File(context.applicationContext.cacheDir, "calbank")

    /**
     * Can be called repeatedly, since mkdirs on an existing folder does nothing. Its result is
     * ignored, so a folder that could not be created still appears in the status; callers check it
     * with isDirectory, as workspaceDraftRootReady does.
     */
    fun ensure(): CalbankFileRootsStatus {
        val status =
            CalbankFileRootsStatus(
                foodImages = File(filesBase, FOOD_IMAGES),
                canonicalFoodImages = File(filesBase, CANONICAL_FOOD_IMAGES),
                analysisSources = File(filesBase, ANALYSIS_SOURCES),
                foodThumbnails = File(cacheBase, FOOD_THUMBNAILS),
                foodImageAssets = File(filesBase, FOOD_IMAGE_ASSETS),
                workspaceDrafts = File(filesBase, WORKSPACE_DRAFTS),
                recipeCovers = File(filesBase, RECIPE_COVERS),
                scaleCaptures = File(filesBase, SCALE_CAPTURES),
                avatarCache = File(filesBase, AVATAR_CACHE),
                appUpdates = File(cacheBase, APP_UPDATES),
            )
        listOf(
            status.foodImages,
            status.canonicalFoodImages,
            status.analysisSources,
            status.foodThumbnails,
            status.foodImageAssets,
            status.workspaceDrafts,
            status.recipeCovers,
            status.scaleCaptures,
            status.avatarCache,
            status.appUpdates,
        ).forEach { it.mkdirs() }
        return status
    }

    companion object {
        const val FOOD_IMAGES = "food_images"
        const val CANONICAL_FOOD_IMAGES = "food_images_canonical"
        const val ANALYSIS_SOURCES = "analysis_sources"
        const val FOOD_THUMBNAILS = "food_thumbnails"
        const val FOOD_IMAGE_ASSETS = "food_image_assets"
        const val WORKSPACE_DRAFTS = "workspace_drafts"
        const val RECIPE_COVERS = "recipe_covers"
        const val SCALE_CAPTURES = "scale_captures"
        const val AVATAR_CACHE = "avatar_cache"
        const val APP_UPDATES = "app_updates"
    }
}
