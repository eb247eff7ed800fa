/*
 * Reads one stored image by collection and key on the IO dispatcher. read finds the folder through
 * selectedRoot, then checks the key, the path, that the file exists and its size before and after
 * loading. Every failure except cancellation surfaces as AppPrivateImageReadException.
 */
package com.cysarel.app.data.files

import android.content.Context
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AppPrivateImageReader(context: Context) {
    private val roots = CalbankFileRoots(context.applicationContext)

    suspend fun read(
        collection: AppPrivateImageCollection,
        key: String,
        format: AppPrivateImageFormat = collection.defaultFormat
    ): AppPrivateImageBytes = withContext(Dispatchers.IO) {
        try {
            // Only lowercase letters, digits, underscore and hyphen are allowed, so a key has no
            // dots or separators. A failed require throws IllegalArgumentException, which the last
            // catch wraps.
            require(SAFE_KEY.matches(key)) { "Media key must be safe." }
            val root = selectedRoot(collection).canonicalFile
            // Both sides are canonical, so the parent check compares resolved paths; key abc_1
            // with Jpeg gives abc_1.jpg.
            val file = File(root, "$key.${format.extension}").canonicalFile
            require(file.parentFile == root) { "Media path must remain in its app-private root." }
            require(file.isFile) { "App-private media does not exist." }
            val limit = maxBytes(format)
            // Empty files fail here; for Jpeg the limit is 3,145,728 bytes, and for Source it is
            // 20,971,520.
            require(file.length() in 1L..limit.toLong()) { "App-private media exceeds its size limit." }
            val bytes = file.readBytes()
            // Checked again because the file can change between length() and readBytes().
            require(bytes.isNotEmpty() && bytes.size <= limit) { "App-private media changed while reading." }
            AppPrivateImageBytes(bytes, format.mimeType, file.name)
        } catch (exception: AppPrivateImageReadException) {
            throw exception
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            throw AppPrivateImageReadException("App-private image could not be read.", exception)
        }
    }

    private fun selectedRoot(collection: AppPrivateImageCollection): File {
        // ensure() runs on every read, and its status gives one folder per collection.
        val status = roots.ensure()
        return when (collection) {
            AppPrivateImageCollection.FoodImages -> status.foodImages
            AppPrivateImageCollection.CanonicalFoodImages -> status.canonicalFoodImages
            AppPrivateImageCollection.FoodImageAssets -> status.foodImageAssets
            AppPrivateImageCollection.AnalysisSources -> status.analysisSources
            AppPrivateImageCollection.WorkspaceDrafts -> status.workspaceDrafts
            AppPrivateImageCollection.RecipeCovers -> status.recipeCovers
            AppPrivateImageCollection.ScaleCaptures -> status.scaleCaptures
        }
    }

    companion object {
        private val SAFE_KEY = Regex("[a-z0-9_-]+")
        const val MAX_UPLOAD_BYTES: Int = 3 * 1024 * 1024
        const val MAX_SOURCE_BYTES: Int = 20 * 1024 * 1024

        /**
         * Source gets 20 MiB; every other format gets 3 MiB.
         */
        fun maxBytes(format: AppPrivateImageFormat): Int =
            if (format == AppPrivateImageFormat.Source) MAX_SOURCE_BYTES else MAX_UPLOAD_BYTES
    }
}
