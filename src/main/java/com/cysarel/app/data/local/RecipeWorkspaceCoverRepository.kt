/*
 * Tracks a single workspace recipe cover image by storing its key in private SharedPreferences and
 * resolving that key to a processed image file in the recipe covers directory. `replace` processes
 * a new source under a fresh random key, commits the key, and then deletes the previous image.
 * `currentPath` reads the stored key back. `detachCurrentPath` forgets the key without deleting
 * the file, while `clear` forgets the key and deletes the image. Every operation runs on the IO
 * dispatcher.
 */
package com.cysarel.app.data.local

import android.content.Context
import android.content.SharedPreferences
import com.cysarel.app.data.files.AppPrivateImageFormat
import com.cysarel.app.data.files.CalbankFileRoots
import com.cysarel.app.data.files.RecipeCoverImageProcessor
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RecipeWorkspaceCoverRepository(
    private val appContext: Context,
    private val imageProcessor: RecipeCoverImageProcessor,
) {
    constructor(context: Context) : this(
        appContext = context.applicationContext,
        imageProcessor = RecipeCoverImageProcessor(context.applicationContext),
    )

    private val preferences: SharedPreferences = appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    private val roots = CalbankFileRoots(appContext)

    suspend fun currentPath(): String? = withContext(Dispatchers.IO) {
        val storedKey = preferences.getString(CURRENT_KEY, null) ?: return@withContext null
        // A stored key whose file is missing or zero-length is removed from preferences, so later
        // calls return null straight away.
        currentCoverFile(storedKey)?.takeIf { it.isFile && it.length() > 0L }?.absolutePath
            ?: run {
                preferences.edit().remove(CURRENT_KEY).commit()
                null
            }
    }

    suspend fun replace(source: File): String = withContext(Dispatchers.IO) {
        // The random UUID, with its dashes removed, makes the key unique for each call.
        val key = "workspace-cover-${UUID.randomUUID().toString().replace("-", "")}".lowercase()
        val image = imageProcessor.process(source, key)
        try {
            val previousKey = preferences.getString(CURRENT_KEY, null)
            // The new key is committed before the old image is deleted, so a failed commit leaves
            // the previous cover in place; the `IllegalStateException` from `check` reaches the
            // catch, which removes the new image.
            check(preferences.edit().putString(CURRENT_KEY, key).commit()) {
                "Recipe cover state could not be persisted."
            }
            // The new key is already current at this point, so a failure to delete the old image
            // is ignored.
            if (previousKey != null && previousKey != key) {
                try {
                    imageProcessor.delete(previousKey)
                } catch (_: Exception) {
                }
            }
            image.imagePath
        } catch (error: Throwable) {
            // Drop the freshly processed image so it is not left orphaned.
            try {
                imageProcessor.delete(image.key)
            } catch (_: Exception) {
            }
            throw error
        }
    }

    suspend fun detachCurrentPath(expectedPath: String?): Boolean = withContext(Dispatchers.IO) {
        // With no stored key, there is nothing to detach, so the call counts as success.
        val storedKey = preferences.getString(CURRENT_KEY, null) ?: return@withContext true
        val currentPath = currentCoverFile(storedKey)?.absolutePath ?: return@withContext false
        // Returning false when the resolved path differs from the caller's means a cover replaced
        // after the caller read it stays attached.
        if (currentPath != expectedPath) return@withContext false
        check(preferences.edit().remove(CURRENT_KEY).commit()) {
            "Recipe cover state could not be updated after saving."
        }
        true
    }

    suspend fun clear() {
        withContext(Dispatchers.IO) {
            val key = preferences.getString(CURRENT_KEY, null)
            // The commit result is not checked here, and the image is deleted regardless.
            preferences.edit().remove(CURRENT_KEY).commit()
            if (key != null) {
                try {
                    imageProcessor.delete(key)
                } catch (_: Exception) {
                }
            }
        }
    }

    /**
     * AVIF is probed before JPEG, so the first existing file wins.
     */
    private fun currentCoverFile(key: String): File? = listOf(
        AppPrivateImageFormat.Avif,
        AppPrivateImageFormat.Jpeg,
    ).map { format ->
        File(roots.ensure().recipeCovers, "$key.${format.extension}")
    }.firstOrNull(File::isFile)

    private companion object {
        const val PREFERENCES_NAME = "workspace_recipe_cover"
        const val CURRENT_KEY = "current_cover_key"
    }
}
