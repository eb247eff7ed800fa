/*
 * Loads avatar images by URL as bitmaps sized for a target box, trying an in-memory bitmap cache
 * first, then hashed files in an optional disk directory, then an HTTP download. Downloaded bytes
 * are written to disk before decoding, and decoded bitmaps go into the memory cache under a key
 * that includes the target size. A disk file that fails to decode is deleted and the load retried
 * from the network. Uploaded avatars can be pushed straight into both caches so a later load at
 * the 300 px preview size hits memory.
 */
package com.cysarel.app.data.files

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache
import java.io.File
import java.net.URI
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Request

class RemoteAvatarImageLoader(
    private val callFactory: Call.Factory,
    private val currentProjectBaseUri: URI,
    private val avifCodec: AvifImageCodec? = null,
    private val diskCacheDirectory: File? = null,
    maxCacheKilobytes: Int = DEFAULT_CACHE_KILOBYTES,
    private val maxDiskFiles: Int = DEFAULT_MAX_DISK_FILES,
) : AvatarImageLoader, AvatarImageCacheWriter {
    // Sized in kilobytes of bitmap memory.
    private val cache = object : LruCache<String, Bitmap>(maxCacheKilobytes) {
        // Sizes are whole kilobytes with a floor of 1; a 300x300 ARGB_8888 bitmap is 360000 bytes,
        // counted as 351 against the default 12288.
        override fun sizeOf(key: String, value: Bitmap): Int = (value.byteCount / KILOBYTE).coerceAtLeast(1)
    }

    init {
        require(maxCacheKilobytes > 0) { "Avatar bitmap cache must have a positive capacity." }
        require(maxDiskFiles > 0) { "Avatar disk cache must have a positive file limit." }
    }

    override suspend fun load(avatarUrl: String, targetWidthPx: Int, targetHeightPx: Int): Bitmap? {
        require(targetWidthPx > 0 && targetHeightPx > 0) { "Avatar bitmap target size must be positive." }
        val trimmed = avatarUrl.trim()
        if (trimmed.isEmpty()) return null
        val resolved = AvatarImageUrlCompatibility.resolve(trimmed, currentProjectBaseUri)
        // The size is part of the key, so the same URL decoded for two target boxes takes two
        // entries.
        val key = "$resolved|$targetWidthPx|$targetHeightPx"
        // A memory hit returns at once, skipping disk and network.
        synchronized(cache) { cache.get(key) }?.let { return it }

        val diskBytes = readDisk(resolved)
        // Only freshly downloaded bytes are written to disk; bytes read from disk are not
        // rewritten.
        val avatarBytes = diskBytes ?: download(resolved)?.also { writeDisk(resolved, it) }
        val bitmap = avatarBytes?.let {
            withContext(Dispatchers.Default) {
                decodeSampled(it.bytes, it.mimeType, targetWidthPx, targetHeightPx)
            }
        }
        if (bitmap == null && diskBytes != null) {
            // The cached file could not be decoded: drop it and fetch again.
            deleteDisk(resolved)
            // On the retry readDisk normally finds no file, so the bytes come from download.
            return load(avatarUrl, targetWidthPx, targetHeightPx)
        }
        bitmap?.let { synchronized(cache) { cache.put(key, it) } }
        return bitmap
    }

    override suspend fun cacheUploadedAvatar(avatarUrl: String, bytes: ByteArray, mimeType: String) {
        val trimmed = avatarUrl.trim()
        if (trimmed.isEmpty() || bytes.isEmpty() || bytes.size > MAX_IMAGE_BYTES) return
        val resolved = AvatarImageUrlCompatibility.resolve(trimmed, currentProjectBaseUri)
        val avatarBytes = AvatarBytes(bytes, mimeType)
        writeDisk(resolved, avatarBytes)
        val bitmap = withContext(Dispatchers.Default) {
            decodeSampled(avatarBytes.bytes, avatarBytes.mimeType, PREVIEW_TARGET_SIZE_PX, PREVIEW_TARGET_SIZE_PX)
        }
        bitmap?.let {
            // The key matches what load builds for a 300x300 request, so that request hits memory.
            synchronized(cache) { cache.put("$resolved|$PREVIEW_TARGET_SIZE_PX|$PREVIEW_TARGET_SIZE_PX", it) }
        }
    }

    private suspend fun readDisk(url: String): AvatarBytes? = withContext(Dispatchers.IO) {
        val file = diskFile(url) ?: return@withContext null
        runCatching {
            // Files that are empty or larger than the byte limit are treated as absent, and read
            // errors yield null.
            if (!file.isFile || file.length() !in 1L..MAX_IMAGE_BYTES.toLong()) return@runCatching null
            // The type is not stored on disk, so decodeSampled must detect AVIF from the bytes
            // themselves.
            AvatarBytes(file.readBytes(), mimeType = "")
        }.getOrNull()
    }

    private suspend fun writeDisk(url: String, avatarBytes: AvatarBytes) {
        val directory = diskCacheDirectory ?: return
        val file = diskFile(url) ?: return
        withContext(Dispatchers.IO) {
            runCatching {
                directory.mkdirs()
                // An existing file of usable size is kept and only its timestamp refreshed;
                // otherwise the bytes are written.
                if (file.length() !in 1..MAX_IMAGE_BYTES.toLong()) file.writeBytes(avatarBytes.bytes)
                // The write time decides eviction order in trimDiskCache.
                file.setLastModified(System.currentTimeMillis())
                trimDiskCache(directory)
            }
        }
    }

    private suspend fun deleteDisk(url: String) = withContext(Dispatchers.IO) {
        diskFile(url)?.delete()
    }

    private fun trimDiskCache(directory: File) {
        val files = directory.listFiles { file -> file.extension == DISK_EXTENSION }?.sortedByDescending { it.lastModified() }
            ?: return
        // Keeps the maxDiskFiles most recently written files and deletes the rest.
        files.drop(maxDiskFiles).forEach(File::delete)
    }

    private fun diskFile(url: String): File? =
        diskCacheDirectory?.let { File(it, "${sha256(url)}.$DISK_EXTENSION") }

    private suspend fun download(url: String): AvatarBytes? = withContext(Dispatchers.IO) {
        runCatching {
            callFactory.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) return@use null
                val body = response.body ?: return@use null
                // An unknown length is reported as -1 and passes here; the size check after
                // reading still applies.
                if (body.contentLength() > MAX_IMAGE_BYTES) return@use null
                val mediaType = body.contentType()
                body.bytes()
                    .takeIf { it.isNotEmpty() && it.size <= MAX_IMAGE_BYTES }
                    ?.let { AvatarBytes(it, mediaType?.let { type -> "${type.type}/${type.subtype}" }.orEmpty()) }
            }
        }.getOrNull()
    }

    private fun decodeSampled(
        bytes: ByteArray,
        mimeType: String,
        targetWidthPx: Int,
        targetHeightPx: Int,
    ): Bitmap? = runCatching {
        // Without a codec, an image declared as AVIF yields null rather than going to
        // BitmapFactory.
        if (mimeType.equals("image/avif", ignoreCase = true) || avifCodec?.isAvif(bytes) == true) {
            return avifCodec?.decodeSampled(bytes, targetWidthPx, targetHeightPx)
        }
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        // The bounds pass fills only the dimensions; zero or negative values mean the bytes are
        // not a readable image.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        val options = BitmapFactory.Options().apply {
            inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, targetWidthPx, targetHeightPx)
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
    }.getOrNull()

    private fun sampleSize(sourceWidth: Int, sourceHeight: Int, targetWidth: Int, targetHeight: Int): Int {
        var size = 1
        // Doubles until both sides fit the target: for 1200x800 into 300x300 the size goes 1, 2,
        // 4, giving 300x200.
        while (sourceWidth / size > targetWidth || sourceHeight / size > targetHeight) {
            // Capping at the larger source side ends the loop, since each side divided by that cap
            // is at most 1.
            size = (size * 2).coerceAtMost(sourceWidth.coerceAtLeast(sourceHeight))
        }
        return size
    }

    private data class AvatarBytes(
        val bytes: ByteArray,
        val mimeType: String,
    )

    private companion object {
        const val DEFAULT_CACHE_KILOBYTES = 12 * 1024
        const val PREVIEW_TARGET_SIZE_PX = 300
        const val DEFAULT_MAX_DISK_FILES = 8
        const val DISK_EXTENSION = "avatar"
        const val KILOBYTE = 1024
        const val MAX_IMAGE_BYTES = 3 * 1024 * 1024

        fun sha256(value: String): String =
            MessageDigest.getInstance("SHA-256").digest(value.toByteArray(Charsets.UTF_8))
                .joinToString("") { "%02x".format(it) }
    }
}
