/*
 * Decodes food pictures into bitmaps sized for display and serves them from a two-level cache: an
 * in-memory LRU map keyed by picture and target size, then a directory of re-encoded JPEG files
 * named by hashed key. A cache miss reads the picture bytes through the reader, decodes them on
 * the default dispatcher, writes the result to disk and stores it in memory. Concurrent requests
 * for the same key share one deferred load, and semaphores cap how many reads and decodes run at
 * once. A side map keeps, for each trimmed picture URL, the largest bitmap held in memory, so a
 * preview can be shown without knowing its size.
 */
package com.cysarel.app.data.files

import android.graphics.Bitmap
import android.util.LruCache
import com.cysarel.app.domain.meals.FoodImageReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/**
 * Loads food pictures as display bitmaps.
 *
 * Decoded bitmaps are kept in an in-memory LRU cache, and a compact JPEG of each decode is kept
 * in an optional disk cache.
 */
@Suppress("TooManyFunctions")
class FoodImageBitmapLoader(
    private val reader: FoodImageReader,
    private val avifCodec: AvifImageCodec? = null,
    private val diskCacheDirectory: File? = null,
    private val maxCacheKilobytes: Int = DEFAULT_CACHE_KILOBYTES,
    private val maxDiskFiles: Int = DEFAULT_MAX_DISK_FILES,
) {
    private val displayDecoder = DisplayImageDecoder(avifCodec)
    /**
     * Keyed by trimmed URL; each value names the LRU key and the exact bitmap instance, so an
     * eviction can drop only the entry that points at the removed bitmap.
     */
    private val largestPreviewByPictureUrl: MutableMap<String, CachedPreview> = mutableMapOf()
    private val cache = object : LruCache<String, Bitmap>(maxCacheKilobytes) {
        // Sizes are counted in whole kilobytes so they match the kilobyte capacity; a 500-byte
        // bitmap still counts as 1 so that no entry is free.
        override fun sizeOf(key: String, value: Bitmap): Int =
            (value.allocationByteCount / KILOBYTE).coerceAtLeast(1)

        override fun entryRemoved(
            evicted: Boolean,
            key: String,
            oldValue: Bitmap,
            newValue: Bitmap?,
        ) {
            // Runs both on eviction and on replacement by put, so a preview entry can be dropped
            // here even when the same bitmap is stored again; putCachedBitmap re-adds it right
            // after the put.
            super.entryRemoved(evicted, key, oldValue, newValue)
            synchronized(cacheLock) {
                largestPreviewByPictureUrl.entries.removeIf { entry ->
                    entry.value.cacheKey == key && entry.value.bitmap === oldValue
                }
            }
        }
    }
    private val cacheLock = Any()
    /**
     * One deferred per cache key lets a second caller join a running load instead of starting
     * another read and decode; entries are added and removed only under cacheLock.
     */
    private val inFlight = mutableMapOf<String, Deferred<Bitmap?>>()
    // A failing shared request must not cancel the other shared requests.
    private val loaderScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * At most 12 reads and 4 decodes run at once across all callers of this instance.
     */
    private val loadPermits = Semaphore(MAX_CONCURRENT_LOADS)
    private val decodePermits = Semaphore(MAX_CONCURRENT_DECODES)

    init {
        require(maxCacheKilobytes > 0) { "Food bitmap cache must have a positive capacity." }
        require(maxDiskFiles > 0) { "Food bitmap disk cache must have a positive capacity." }
    }

    /**
     * Returns the best decoded preview already held for this stable storage object, regardless of
     * which target dimensions originally created it. Callers must not recycle the result.
     */
    fun peekCached(pictureUrl: String): Bitmap? {
        val reference = pictureUrl.trim()
        if (reference.isEmpty()) {
            return null
        }
        // The map is shared with entryRemoved and the load paths, so it is only read under the
        // same lock.
        return synchronized(cacheLock) {
            largestPreviewByPictureUrl[reference]
                ?.bitmap
                ?.takeUnless { it.isRecycled }
        }
    }

    suspend fun preload(
        pictureUrls: Iterable<String>,
        targetWidthPx: Int,
        targetHeightPx: Int,
    ) {
        require(targetWidthPx > 0 && targetHeightPx > 0) { "Food bitmap target size must be positive." }
        coroutineScope {
            // Blank URLs are skipped and duplicates after trimming are loaded once; every load
            // starts in parallel and this call returns only after all finish.
            pictureUrls
                .asSequence()
                .map(String::trim)
                .filter(String::isNotEmpty)
                .distinct()
                .map { reference ->
                    async {
                        try {
                            load(reference, targetWidthPx, targetHeightPx)
                        } catch (cancellation: CancellationException) {
                            // Cancellation is rethrown so that cancelling the caller still stops
                            // the preload, while any other failure only yields null for that
                            // picture.
                            throw cancellation
                        } catch (error: Throwable) {
                            null
                        }
                    }
                }
                .toList()
                .awaitAll()
        }
    }

    /**
     * Loads the first available picture of each group, keeping any load failure in one group
     * from affecting the other groups.
     */
    suspend fun preloadFirstAvailable(
        pictureUrlGroups: Iterable<Iterable<String>>,
        targetWidthPx: Int,
        targetHeightPx: Int,
    ) {
        require(targetWidthPx > 0 && targetHeightPx > 0) { "Food bitmap target size must be positive." }
        coroutineScope {
            pictureUrlGroups
                .asSequence()
                .map { group ->
                    group
                        .asSequence()
                        .map(String::trim)
                        .filter(String::isNotEmpty)
                        .distinct()
                        .toList()
                }
                .filter(List<String>::isNotEmpty)
                .map { references ->
                    async {
                        // URLs in a group are tried one at a time in order; a null result or a
                        // failure moves on to the next, and the first non-null bitmap ends the
                        // group.
                        for (reference in references) {
                            val loaded = try {
                                load(reference, targetWidthPx, targetHeightPx)
                            } catch (cancellation: CancellationException) {
                                throw cancellation
                            } catch (error: Throwable) {
                                null
                            }
                            if (loaded != null) {
                                return@async
                            }
                        }
                    }
                }
                .toList()
                .awaitAll()
        }
    }

    /**
     * Tries the memory cache, then the disk cache, then a shared read and decode; returns null
     * when the decoder gives no bitmap.
     */
    suspend fun load(
        pictureUrl: String,
        targetWidthPx: Int,
        targetHeightPx: Int,
    ): Bitmap? {
        require(targetWidthPx > 0 && targetHeightPx > 0) { "Food bitmap target size must be positive." }
        // Keys carry the cache version, the trimmed picture URL and the target size.
        val cacheKey = "$CACHE_VERSION|${pictureUrl.trim()}|$targetWidthPx|$targetHeightPx"
        // A memory hit still updates the largest-preview map, because an earlier eviction may have
        // removed this URL's entry while the bitmap stayed cached under this key.
        synchronized(cacheLock) {
            cache.get(cacheKey)
        }?.let { cached ->
            synchronized(cacheLock) {
                rememberLargestPreview(pictureUrl, cacheKey, cached)
            }
            return cached
        }
        // A disk hit is decoded again to the requested size and promoted into memory, so the next
        // call is a memory hit.
        readDisk(cacheKey, targetWidthPx, targetHeightPx)?.let { cached ->
            putCachedBitmap(pictureUrl, cacheKey, cached)
            return cached
        }

        val pending = synchronized(cacheLock) {
            // The load runs in loaderScope, not the caller's scope, so cancelling one waiting
            // caller neither cancels the shared load nor fails the others waiting on it.
            inFlight[cacheKey] ?: loaderScope.async {
                try {
                    // Reading is I/O-bound, but bounding concurrent reads keeps memory from
                    // growing with the number of callers.
                    val bytes = loadPermits.withPermit {
                        reader.read(pictureUrl)
                    }
                    val decoded = withContext(Dispatchers.Default) {
                        decodePermits.withPermit {
                            displayDecoder.decode(
                                bytes = bytes.bytes,
                                mimeType = bytes.mimeType,
                                targetWidthPx = targetWidthPx,
                                targetHeightPx = targetHeightPx,
                            )
                        }
                    }
                    // Only the loading coroutine writes the disk entry; each awaiting caller
                    // stores the result in memory on its own.
                    decoded?.also { bitmap ->
                        writeDisk(cacheKey, bitmap)
                    }
                } finally {
                    // Removing the entry in finally frees the key even when reading or decoding
                    // throws, so the next call retries instead of reusing a failed deferred.
                    synchronized(cacheLock) {
                        inFlight.remove(cacheKey)
                    }
                }
            }.also { deferred -> inFlight[cacheKey] = deferred }
        }
        // A failure inside the shared load is rethrown here to every caller awaiting it.
        return pending.await()?.also { bitmap ->
            putCachedBitmap(pictureUrl, cacheKey, bitmap)
        }
    }

    private fun putCachedBitmap(
        pictureUrl: String,
        cacheKey: String,
        bitmap: Bitmap,
    ) {
        val reference = pictureUrl.trim()
        if (reference.isEmpty() || bitmap.isRecycled) {
            return
        }
        synchronized(cacheLock) {
            // The put must come before rememberLargestPreview: replacing an existing entry calls
            // entryRemoved, which would delete the preview entry that was just written if the
            // order were reversed.
            cache.put(cacheKey, bitmap)
            rememberLargestPreview(pictureUrl, cacheKey, bitmap)
        }
    }

    private fun rememberLargestPreview(
        pictureUrl: String,
        cacheKey: String,
        bitmap: Bitmap,
    ) {
        val reference = pictureUrl.trim()
        if (reference.isEmpty() || bitmap.isRecycled) {
            return
        }
        val current = largestPreviewByPictureUrl[reference]
        // Pixel counts use Long so large sizes cannot overflow Int; for example, a stored 200x150
        // preview counts 30000 and a 400x300 candidate 120000, so the candidate replaces it.
        val currentPixels = current?.bitmap?.let { it.width.toLong() * it.height.toLong() } ?: 0L
        val candidatePixels = bitmap.width.toLong() * bitmap.height.toLong()
        // Only a strictly larger bitmap replaces the current one, so an equal-sized bitmap keeps
        // the earlier entry.
        if (current == null || candidatePixels > currentPixels) {
            largestPreviewByPictureUrl[reference] = CachedPreview(cacheKey, bitmap)
        }
    }

    private suspend fun readDisk(
        cacheKey: String,
        targetWidthPx: Int,
        targetHeightPx: Int,
    ): Bitmap? {
        val file = diskFile(cacheKey) ?: return null
        val bytes = withContext(Dispatchers.IO) {
            runCatching {
                if (!file.isFile) {
                    return@runCatching null
                }
                val size = file.length()
                // Empty files and files over 2 MiB are ignored, which is the same limit writeDisk
                // enforces.
                if (size !in 1L..MAX_DISK_IMAGE_BYTES) {
                    return@runCatching null
                }
                // Touching the file marks it as recently used, so trimDiskCache, which keeps the
                // newest files, keeps files that are often read.
                file.setLastModified(System.currentTimeMillis())
                file.readBytes()
            }.getOrNull()
        } ?: return null
        // Disk entries are always JPEG because writeDisk only writes that format.
        return withContext(Dispatchers.Default) {
            displayDecoder.decode(
                bytes = bytes,
                mimeType = "image/jpeg",
                targetWidthPx = targetWidthPx,
                targetHeightPx = targetHeightPx,
            )
        }
    }

    private suspend fun writeDisk(
        cacheKey: String,
        bitmap: Bitmap,
    ) {
        val directory = diskCacheDirectory ?: return
        val target = diskFile(cacheKey) ?: return
        withContext(Dispatchers.IO) {
            runCatching {
                directory.mkdirs()
                // The bitmap is written to a hidden temporary file and then renamed, so a reader
                // never sees a partly written entry; the name does not end in the cache extension,
                // so trimDiskCache ignores it.
                val temporary = File(directory, ".${target.name}.tmp-${System.nanoTime()}")
                ByteArrayOutputStream().use { output ->
                    check(bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, output)) {
                        "Food bitmap could not be encoded for disk cache."
                    }
                    // An encoding above the size readDisk accepts is not written, since it could
                    // never be read back; the thrown error is absorbed by runCatching, as is any
                    // other disk error here.
                    check(output.size() <= MAX_DISK_IMAGE_BYTES) {
                        "Food bitmap disk cache entry is too large."
                    }
                    try {
                        temporary.writeBytes(output.toByteArray())
                    } catch (error: Throwable) {
                        temporary.delete()
                        throw error
                    }
                }
                // If the rename fails, the temporary file is deleted so it does not stay in the
                // directory.
                if (!temporary.renameTo(target)) {
                    temporary.delete()
                }
                trimDiskCache(directory)
            }
        }
    }

    private fun trimDiskCache(directory: File) {
        // Files are sorted newest first by modification time; a null listing, such as a missing
        // directory, skips the trim.
        val files = directory.listFiles { file -> file.extension == DISK_EXTENSION }
            ?.sortedByDescending { it.lastModified() }
            ?: return
        // With maxDiskFiles 256 and 260 entries, the 4 least recently modified files are deleted.
        files
            .drop(maxDiskFiles)
            .forEach { it.delete() }
    }

    private fun diskFile(cacheKey: String): File? {
        val directory = diskCacheDirectory ?: return null
        // Hashing the key gives a fixed 64-character hex name, whatever characters the URL holds.
        return File(
            directory,
            "${sha256(cacheKey)}.$DISK_EXTENSION",
        )
    }

    private fun sha256(value: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        return digest.digest(value.toByteArray(Charsets.UTF_8)).joinToString(separator = "") { byte ->
            "%02x".format(byte)
        }
    }

    private data class CachedPreview(
        val cacheKey: String,
        val bitmap: Bitmap,
    )

    companion object {
        /**
         * The version is part of every cache key, so changing it makes old memory and disk entries
         * unreachable; old files are only removed later by trimming.
         */
        private const val CACHE_VERSION = "display-v2"
        private const val KILOBYTE = 1024
        private const val JPEG_QUALITY = 90
        private const val MAX_CONCURRENT_LOADS = 12
        private const val MAX_CONCURRENT_DECODES = 4
        private const val DISK_EXTENSION = "jpg"
        private const val MAX_DISK_IMAGE_BYTES = 2 * 1_024 * 1_024

        /** Default capacity of the in-memory bitmap cache, in kilobytes. */
        const val DEFAULT_CACHE_KILOBYTES: Int = 96 * 1_024

        /** Default number of JPEG files kept in the disk cache. */
        const val DEFAULT_MAX_DISK_FILES: Int = 256
    }
}
