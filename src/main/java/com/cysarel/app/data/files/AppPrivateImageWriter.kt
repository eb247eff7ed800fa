/*
 * Stores image bytes under a checked key in one of several app-private collection directories,
 * first writing a uniquely named temporary file in that directory and then asking the file
 * operations to commit it to the target. Before and after the temporary write, an existing target
 * is compared byte for byte: identical content yields AlreadyPresent and different content fails.
 * Deletion resolves the same path and removes the file if present. Every failure except
 * cancellation surfaces as AppPrivateImageWriteException.
 */
package com.cysarel.app.data.files

import android.content.Context
import java.io.File
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Atomic writer for app-private media: bytes are synced to a temporary file in the collection root and then
 * committed to the key's path. Nothing here captures, analyses, uploads, syncs, backs up, or logs media.
 */
class AppPrivateImageWriter private constructor(private val roots: CalbankFileRoots, internal val fileOperations: AppPrivateImageWriteFileOperations) {
    constructor(context: Context) : this(CalbankFileRoots(context.applicationContext), DefaultAppPrivateImageWriteFileOperations)
    internal constructor(context: Context, fileOperations: AppPrivateImageWriteFileOperations) : this(CalbankFileRoots(context.applicationContext), fileOperations)

    suspend fun write(collection: AppPrivateImageCollection, key: String, bytes: ByteArray, format: AppPrivateImageFormat = collection.defaultFormat): AppPrivateImageWriteOutcome = withContext(Dispatchers.IO) {
        // Stays null until a temporary path exists, so the finally block only deletes a temporary
        // file this call could have created.
        var temp: File? = null
        try {
            // Only lowercase letters, digits, underscore and hyphen pass, so "img_01" is accepted
            // while "A" or "../x" is rejected.
            require(SAFE_KEY.matches(key)) { "Media key must be safe." }
            require(bytes.isNotEmpty() && bytes.size <= AppPrivateImageReader.maxBytes(format)) { "App-private image must be non-empty and within its size limit." }
            val root = selectedRoot(collection).canonicalFile
            val target = File(root, "$key.${format.extension}").canonicalFile
            // The canonical parent must equal the root, so a key that resolves outside the
            // collection directory is refused.
            require(target.parentFile == root) { "Media path must remain in its app-private root." }
            // An identical existing image returns early without creating any temporary file.
            existingOutcome(target, bytes)?.let { return@withContext it }
            // The dot prefix plus a random UUID gives each call its own temporary file, even for
            // concurrent writes of the same key.
            val tmp = File(root, ".$key-${UUID.randomUUID()}.tmp").canonicalFile
            temp = tmp
            require(tmp.parentFile == root) { "Temporary media path must remain in its app-private root." }
            fileOperations.writeAndSync(tmp, bytes)
            // Checked again because another writer may have placed the target while this call was
            // writing its temporary file.
            existingOutcome(target, bytes)?.let { return@withContext it }
            // A failed commit is still fine if an identical image got there first.
            if (!fileOperations.commit(tmp, target)) return@withContext existingOutcome(target, bytes) ?: throw AppPrivateImageWriteException("App-private image could not be committed.")
            AppPrivateImageWriteOutcome.Written(target.name)
        } catch (error: AppPrivateImageWriteException) { throw error } catch (error: CancellationException) { throw error } catch (error: Exception) { throw AppPrivateImageWriteException("App-private image could not be written.", error) } finally { temp?.takeIf { it.exists() }?.let(fileOperations::delete) }
    }

    /**
     * Returns true when no file exists for the key, otherwise whatever fileOperations.delete
     * reports.
     */
    suspend fun delete(collection: AppPrivateImageCollection, key: String, format: AppPrivateImageFormat = collection.defaultFormat): Boolean = withContext(Dispatchers.IO) { try { require(SAFE_KEY.matches(key)) { "Media key must be safe." }; val root = selectedRoot(collection).canonicalFile; val target = File(root, "$key.${format.extension}").canonicalFile; require(target.parentFile == root) { "Media path must remain in its app-private root." }; if (target.exists()) fileOperations.delete(target) else true } catch (error: CancellationException) { throw error } catch (error: Exception) { throw AppPrivateImageWriteException("App-private image could not be deleted.", error) } }

    /**
     * roots.ensure() runs on every call before the collection's directory is chosen.
     */
    private fun selectedRoot(collection: AppPrivateImageCollection): File = roots.ensure().let { when (collection) { AppPrivateImageCollection.FoodImages -> it.foodImages; AppPrivateImageCollection.CanonicalFoodImages -> it.canonicalFoodImages; AppPrivateImageCollection.FoodImageAssets -> it.foodImageAssets; AppPrivateImageCollection.AnalysisSources -> it.analysisSources; AppPrivateImageCollection.WorkspaceDrafts -> it.workspaceDrafts; AppPrivateImageCollection.RecipeCovers -> it.recipeCovers; AppPrivateImageCollection.ScaleCaptures -> it.scaleCaptures } }
    /**
     * Length is compared first so a size mismatch fails without reading the file, and a directory
     * at the target path raises IllegalArgumentException, which write wraps.
     */
    private fun existingOutcome(target: File, bytes: ByteArray): AppPrivateImageWriteOutcome? = when { !target.exists() -> null; !target.isFile -> throw IllegalArgumentException("App-private media target is not a file."); target.length() != bytes.size.toLong() || !target.readBytes().contentEquals(bytes) -> throw AppPrivateImageWriteException("A different app-private image already exists for this key."); else -> AppPrivateImageWriteOutcome.AlreadyPresent }
    private companion object { val SAFE_KEY = Regex("[a-z0-9_-]+") }
}
