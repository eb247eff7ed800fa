/*
 * Caches decoded display bitmaps keyed by canonical path, file size, last-modified time and target
 * size, so a file that changes on disk misses the old entry. load checks the LRU cache under one
 * lock, then joins or starts a single shared decode for that key; the decode runs on the decode
 * dispatcher and stores its bitmap unless the loader has been closed. invalidate, clear and close
 * drop cached entries and cancel pending decodes, and after close, load returns null.
 */
package com.cysarel.app.features.workspace

import android.graphics.Bitmap
import com.cysarel.app.data.files.AwxkeeAvifImageCodec
import com.cysarel.app.data.files.DisplayImageDecoder
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

/**
 * Shared UI-facing image cache that keeps display decoding in one owner.
 */
class WorkspaceImageLoader(
    private val decodeFile: (String, Int, Int) -> Bitmap? = defaultDecodeFile(),
    private val maxEntries: Int = DEFAULT_MAX_ENTRIES,
    private val decodeDispatcher: CoroutineDispatcher = Dispatchers.IO,
) {
    private val lock = Any()
    /**
     * Access order (true) makes iteration least-recently-used first, so removeEldestEntry evicts
     * the stalest entry: with 24 entries, the 25th insert drops the least recently read one. The
     * capacity is coerced because this runs before the init check below, so a bad maxEntries
     * reaches the require message instead of failing inside the map constructor.
     */
    private val cache = object : LinkedHashMap<CacheKey, Bitmap>(
        maxEntries.coerceAtLeast(1),
        0.75f,
        true,
    ) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<CacheKey, Bitmap>?): Boolean {
            return size > maxEntries
        }
    }
    /**
     * Holds at most one pending decode per key, so concurrent loads of the same key await the same
     * Deferred.
     */
    private val inFlight = LinkedHashMap<CacheKey, Deferred<Bitmap?>>()
    /**
     * The SupervisorJob keeps one failed or cancelled decode from cancelling the others.
     */
    private val loaderScope = CoroutineScope(SupervisorJob() + decodeDispatcher)
    private val closed = AtomicBoolean(false)

    init {
        require(maxEntries > 0) { "Workspace image cache capacity must be positive." }
    }

    fun version(path: String): WorkspaceImageVersion? {
        // The 1x1 target only fills the key; just the path, size and modification time are
        // returned.
        val key = cacheKey(path = path, targetWidthPx = 1, targetHeightPx = 1) ?: return null
        return WorkspaceImageVersion(path = key.path, size = key.size, lastModified = key.lastModified)
    }

    fun peek(path: String, targetWidthPx: Int, targetHeightPx: Int): Bitmap? {
        requirePositiveTarget(targetWidthPx, targetHeightPx)
        val key = cacheKey(path = path, targetWidthPx = targetWidthPx, targetHeightPx = targetHeightPx) ?: return null
        synchronized(lock) {
            return cache[key]?.takeIf { !it.isRecycled }
        }
    }

    suspend fun load(path: String, targetWidthPx: Int, targetHeightPx: Int): Bitmap? {
        requirePositiveTarget(targetWidthPx, targetHeightPx)
        if (closed.get()) {
            return null
        }
        val key = cacheKey(path = path, targetWidthPx = targetWidthPx, targetHeightPx = targetHeightPx) ?: return null

        synchronized(lock) {
            cache[key]?.takeIf { !it.isRecycled }?.let { return it }
        }

        // Checks the cache again because another request may have stored this key between the two
        // locked blocks.
        val request = synchronized(lock) {
            cache[key]?.takeIf { !it.isRecycled }?.let {
                return it
            }
            inFlight.getOrPut(key) {
                createRequest(key).also { deferred ->
                    deferred.start()
                }
            }
        }
        // If invalidate or clear cancels this request, await throws CancellationException to the
        // caller.
        return request.await()
    }

    fun invalidate(path: String) {
        val normalizedPath = normalizePath(path) ?: return
        synchronized(lock) {
            // Matches every target size and file version of the path.
            cache.entries.removeIf { (key, _) -> key.path == normalizedPath }
            inFlight.entries.removeIf { (key, deferred) ->
                if (key.path == normalizedPath) {
                    deferred.cancel()
                    true
                } else {
                    false
                }
            }
        }
    }

    fun clear() {
        synchronized(lock) {
            inFlight.values.forEach { deferred -> deferred.cancel() }
            inFlight.clear()
            cache.clear()
        }
    }

    fun close() {
        // compareAndSet ensures only the first close clears and cancels the scope.
        if (closed.compareAndSet(false, true)) {
            clear()
            loaderScope.cancel()
        }
    }

    private fun createRequest(key: CacheKey): Deferred<Bitmap?> {
        lateinit var request: Deferred<Bitmap?>
        // LAZY start lets request be assigned before the body runs, so the finally block can
        // compare identity against it.
        request = loaderScope.async(start = CoroutineStart.LAZY) {
            try {
                val bitmap = withContext(decodeDispatcher) {
                    try {
                        decodeFile(key.path, key.targetWidthPx, key.targetHeightPx)
                    } catch (error: CancellationException) {
                        throw error
                    } catch (error: Exception) {
                        null
                    }
                }
                if (bitmap != null && !bitmap.isRecycled) {
                    synchronized(lock) {
                        // Keeps a decode that finishes after close from refilling the cache.
                        if (!closed.get()) {
                            cache[key] = bitmap
                        }
                    }
                }
                bitmap
            } finally {
                // Only drop the in-flight entry if it still belongs to this request.
                synchronized(lock) {
                    // After invalidate or clear removes this request, a newer request for the same
                    // key may be stored here and must stay.
                    if (inFlight[key] === request) {
                        inFlight.remove(key)
                    }
                }
            }
        }
        return request
    }

    private fun cacheKey(path: String, targetWidthPx: Int, targetHeightPx: Int): CacheKey? {
        val normalizedPath = normalizePath(path) ?: return null
        val file = File(normalizedPath)
        // Missing paths and directories yield no key, so load and peek return null without
        // decoding.
        if (!file.isFile) {
            return null
        }
        return CacheKey(
            path = normalizedPath,
            size = file.length(),
            lastModified = file.lastModified(),
            targetWidthPx = targetWidthPx,
            targetHeightPx = targetHeightPx,
        )
    }

    /**
     * Returns null for a blank path or when the canonical path cannot be resolved, because
     * runCatching turns the failure into null.
     */
    private fun normalizePath(path: String): String? {
        return path.trim()
            .takeIf(String::isNotEmpty)
            ?.let { candidate ->
                runCatching { File(candidate).canonicalPath }.getOrNull()
            }
            ?.takeIf(String::isNotEmpty)
    }

    private fun requirePositiveTarget(targetWidthPx: Int, targetHeightPx: Int) {
        require(targetWidthPx > 0 && targetHeightPx > 0) { "Workspace image target dimensions must be positive." }
    }

    /**
     * Including size and lastModified means a rewritten file produces a new key, so the stale
     * bitmap is never returned.
     */
    private data class CacheKey(
        val path: String,
        val size: Long,
        val lastModified: Long,
        val targetWidthPx: Int,
        val targetHeightPx: Int,
    )

    private companion object {
        const val DEFAULT_MAX_ENTRIES = 24

        fun defaultDecodeFile(): (String, Int, Int) -> Bitmap? {
            val decoder = DisplayImageDecoder(AwxkeeAvifImageCodec())
            return { path, targetWidthPx, targetHeightPx ->
                decoder.decodeFile(
                    path = path,
                    targetWidthPx = targetWidthPx,
                    targetHeightPx = targetHeightPx,
                )
            }
        }
    }
}
