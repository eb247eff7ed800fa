/*
 * Keeps local copies of food images, named by a storage bucket and path, in the app's private
 * image storage. Each method first derives an identity from the reference, whose key and format
 * select the file in the FoodImageAssets collection. The store and seed methods check that
 * collection first and return an existing asset instead of writing again. Seeding fills it either
 * from a canonical analysis file on disk or, for AVIF only, from an older CanonicalFoodImages
 * entry. Each of these writes goes through storeIfAbsent, which returns the bytes it reads back
 * after writing.
 */
package com.cysarel.app.data.files

import android.content.Context
import com.cysarel.app.domain.analysis.FoodAnalysisCanonicalAsset
import com.cysarel.app.domain.meals.FoodImageReference.SupabaseStorage
import java.io.File
import java.util.Locale
import kotlin.io.readBytes

class FoodImageLocalAssetStore(
    context: Context,
) {
    private val reader = AppPrivateImageReader(context.applicationContext)
    private val writer = AppPrivateImageWriter(context.applicationContext)

    fun identity(reference: SupabaseStorage): FoodImageLocalAssetIdentity {
        return FoodImageLocalAssetIdentity(
            bucket = reference.bucket,
            path = reference.path,
        )
    }

    suspend fun read(reference: SupabaseStorage): AppPrivateImageBytes? {
        val identity = identity(reference)
        // Any read failure becomes null, so callers cannot tell a missing asset from an unreadable
        // one.
        return runCatching {
            reader.read(
                collection = AppPrivateImageCollection.FoodImageAssets,
                key = identity.key,
                format = identity.format,
            )
        }.getOrNull()
    }

    suspend fun readLegacyCanonical(reference: SupabaseStorage): AppPrivateImageBytes? {
        val identity = identity(reference)
        // Only AVIF references can have a legacy copy; any other format, or a missing legacy key,
        // yields null.
        if (identity.format != AppPrivateImageFormat.Avif) {
            return null
        }
        val legacyKey = identity.legacyCanonicalKey ?: return null
        return runCatching {
            reader.read(
                collection = AppPrivateImageCollection.CanonicalFoodImages,
                key = legacyKey,
                format = AppPrivateImageFormat.Avif,
            )
        }.getOrNull()
    }

    suspend fun storeIfAbsent(
        reference: SupabaseStorage,
        bytes: ByteArray,
        mimeType: String,
    ): AppPrivateImageBytes {
        val identity = identity(reference)
        read(reference)?.let { return it }
        val format = formatFromMimeType(mimeType)
            ?: throw AppPrivateImageWriteException("Unsupported Food image MIME type: $mimeType")
        // Throws IllegalArgumentException when, for example, "image/png" is supplied for an
        // identity whose format is AVIF.
        require(format == identity.format) {
            "Food image MIME type does not match its Storage path: $mimeType"
        }
        val writeError = runCatching {
            writer.write(
                collection = AppPrivateImageCollection.FoodImageAssets,
                key = identity.key,
                bytes = bytes,
                format = format,
            )
        }.exceptionOrNull()
        if (writeError != null) {
            // Only write exceptions get the read-back fallback; other exception types propagate
            // unchanged.
            if (writeError !is AppPrivateImageWriteException) {
                throw writeError
            }
            // A failed write may still leave a readable asset written by someone else.
            return read(reference) ?: throw writeError
        }
        // Success means the asset can be read back; a write that completes but leaves nothing
        // readable fails here.
        return requireNotNull(read(reference)) {
            "Food image asset was not readable after an atomic write."
        }
    }

    suspend fun seedFromCanonical(
        reference: SupabaseStorage,
        canonicalAsset: FoodAnalysisCanonicalAsset,
    ): AppPrivateImageBytes {
        read(reference)?.let { return it }
        val file = File(canonicalAsset.localPath)
        // A missing or empty file is rejected before its bytes are read.
        require(file.isFile && file.length() > 0L) {
            "Canonical Food image does not exist for local publication."
        }
        return storeIfAbsent(
            reference = reference,
            bytes = file.readBytes(),
            mimeType = canonicalAsset.mimeType,
        )
    }

    suspend fun seedLegacyCanonicalIfNeeded(reference: SupabaseStorage): AppPrivateImageBytes? {
        read(reference)?.let { return it }
        val legacy = readLegacyCanonical(reference) ?: return null
        // If copying into the new collection fails, the legacy bytes are still returned so the
        // caller can use the image.
        return runCatching {
            storeIfAbsent(
                reference = reference,
                bytes = legacy.bytes,
                mimeType = legacy.mimeType,
            )
        }.getOrElse { legacy }
    }
}

/**
 * Ignores MIME parameters, surrounding spaces and case, so "Image/PNG; q=1" becomes "image/png"
 * and maps to Png; unknown types give null, which storeIfAbsent reports as a write error.
 */
internal fun formatFromMimeType(mimeType: String): AppPrivateImageFormat? =
    when (mimeType.substringBefore(';').trim().lowercase(Locale.ROOT)) {
        "image/jpeg" -> AppPrivateImageFormat.Jpeg
        "image/png" -> AppPrivateImageFormat.Png
        "image/webp" -> AppPrivateImageFormat.Webp
        "image/avif" -> AppPrivateImageFormat.Avif
        else -> null
    }
