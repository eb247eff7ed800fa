/*
 * Turns a food image reference string into image bytes and a MIME type, loading from a local file,
 * a plain HTTP URL or Supabase storage, and keeps results in a bounded, access-ordered in-memory
 * cache. read parses the reference, then under cacheLock it either returns a cached image, joins a
 * load that another caller already started through inFlight, or registers a new
 * CompletableDeferred and becomes its owner. The owner fetches on Dispatchers.IO, caches the
 * result, completes the deferred for any waiters and clears its inFlight entry in finally. Storage
 * references try the local asset store first, then an authenticated download, then the public URL.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.data.files.FoodImageLocalAssetStore
import com.cysarel.app.domain.meals.FoodImageBytes
import com.cysarel.app.domain.meals.FoodImagePath
import com.cysarel.app.domain.meals.FoodImageReadException
import com.cysarel.app.domain.meals.FoodImageReader
import com.cysarel.app.domain.meals.FoodImageReference
import java.io.File
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Request

/**
 * Reads food images by actively looking up the referenced object or HTTP URL. It never enumerates
 * bucket contents. A recipe image has bounded size and is cached in memory after first load.
 */
class SupabaseFoodImageReader(
    private val configuration: SupabaseRecipeSyncConfiguration,
    private val accessTokenProvider: SupabaseRecipeSyncAccessTokenProvider,
    private val callFactory: Call.Factory,
    private val localAssetStore: FoodImageLocalAssetStore,
    private val maxCacheEntries: Int = DEFAULT_CACHE_ENTRIES
) : FoodImageReader {
    /**
     * With accessOrder true, iteration runs from least to most recently read, so a put that pushes
     * the size past maxCacheEntries evicts the entry read longest ago; with the default of 64, the
     * 65th distinct key drops one entry.
     */
    private val cache = object : LinkedHashMap<String, FoodImageBytes>(maxCacheEntries, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, FoodImageBytes>?): Boolean {
            return size > maxCacheEntries
        }
    }
    /**
     * Guards both cache and inFlight; because an access-ordered get reorders the map, even cache
     * lookups must hold it.
     */
    private val cacheLock = Any()
    private val inFlight = mutableMapOf<String, CompletableDeferred<FoodImageBytes>>()

    init {
        // A capacity of zero would make removeEldestEntry evict every image as soon as it was
        // inserted.
        require(maxCacheEntries > 0) { "Food image cache must have a positive capacity." }
    }

    override suspend fun read(pictureUrl: String): FoodImageBytes {
        val normalizedReference = pictureUrl.trim()
        require(normalizedReference.isNotBlank()) { "Food image reference must not be blank." }
        val reference = FoodImagePath.parse(normalizedReference)
            ?: throw FoodImageReadException("Food image reference could not be parsed.")
        val cacheKey = cacheKey(reference, normalizedReference)
        // The cache lookup and inFlight registration happen in one locked step, so two concurrent
        // callers for the same key cannot both become owners.
        val load = synchronized(cacheLock) {
            cache[cacheKey]?.let { return@synchronized CompletedFoodImageLoad(it) }
            val current = inFlight[cacheKey]
            if (current != null) {
                SharedFoodImageLoad(current)
            } else {
                val created = CompletableDeferred<FoodImageBytes>()
                inFlight[cacheKey] = created
                OwnerFoodImageLoad(created)
            }
        }
        // Shared callers await the owner's deferred and so receive the same image, or the same
        // throwable the owner failed with.
        val deferred = when (load) {
            is CompletedFoodImageLoad -> return load.image
            is SharedFoodImageLoad -> return load.deferred.await()
            is OwnerFoodImageLoad -> load.deferred
        }
        try {
        // FoodImageReadException and CancellationException pass through unchanged so that
        // cancellation still propagates; any other exception is wrapped.
        val image = try {
            withContext(Dispatchers.IO) {
                when (reference) {
                    is FoodImageReference.SupabaseStorage -> readSupabaseStorage(reference)
                    is FoodImageReference.RemoteUrl -> download(reference.uri.toString(), authenticated = false)
                    is FoodImageReference.LocalFile -> readLocalFile(reference.path)
                }
            }
        } catch (exception: FoodImageReadException) {
            throw exception
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            throw FoodImageReadException("Food image could not be read.", exception)
        }
            // The image is cached before the deferred completes, so a caller arriving after the
            // waiters wake finds it in the cache.
            synchronized(cacheLock) { cache[cacheKey] = image }
            deferred.complete(image)
            return image
        } catch (throwable: Throwable) {
            // Waiters are failed with the owner's throwable, including cancellation of the owner,
            // rather than retrying the load themselves.
            deferred.completeExceptionally(throwable)
            throw throwable
        } finally {
            synchronized(cacheLock) {
                // The identity check removes only the entry this call registered.
                if (inFlight[cacheKey] === deferred) inFlight.remove(cacheKey)
            }
        }
    }

    private suspend fun readSupabaseStorage(
        reference: FoodImageReference.SupabaseStorage
    ): FoodImageBytes {
        // The stored copy and then the legacy seeding step are checked before any network access;
        // either one returns immediately.
        localAssetStore.read(reference)?.let { asset ->
            return FoodImageBytes(bytes = asset.bytes, mimeType = asset.mimeType)
        }
        localAssetStore.seedLegacyCanonicalIfNeeded(reference)?.let { asset ->
            return FoodImageBytes(bytes = asset.bytes, mimeType = asset.mimeType)
        }
        // Any failure to obtain a token becomes an empty string, which skips the authenticated
        // attempt.
        val accessToken = runCatching { accessTokenProvider.accessToken().trim() }.getOrDefault("")
        val authenticatedUrl = storageUrl(visibility = "authenticated", reference = reference)
        // Any failure of the authenticated download, including an HTTP error or a size violation,
        // falls back to the public URL, whose failure is not caught here.
        val downloaded = (if (accessToken.isNotEmpty()) {
            runCatching {
                download(url = authenticatedUrl, authenticated = true, accessToken = accessToken)
            }.getOrNull()
        } else {
            null
        }) ?: download(
            url = storageUrl(visibility = "public", reference = reference),
            authenticated = false
        )
        // A failure to store is ignored: the stored asset is returned when there is one, otherwise
        // the downloaded bytes.
        return runCatching {
            localAssetStore.storeIfAbsent(reference, downloaded.bytes, downloaded.mimeType)
        }.getOrNull()?.let { asset ->
            FoodImageBytes(bytes = asset.bytes, mimeType = asset.mimeType)
        } ?: downloaded
    }

    /**
     * The bucket is lowercased and both parts are trimmed so that variants of one object share an
     * entry; for example, bucket " Recipes " and path "a.jpg " give "supabase:recipes/a.jpg".
     */
    private fun cacheKey(reference: FoodImageReference, fallback: String): String =
        when (reference) {
            is FoodImageReference.SupabaseStorage ->
                "supabase:${reference.bucket.trim().lowercase(Locale.ROOT)}/${reference.path.trim()}"
            is FoodImageReference.LocalFile -> "file:${reference.path}"
            is FoodImageReference.RemoteUrl -> "url:${reference.uri}"
        }.ifBlank { fallback }

    /**
     * For example, visibility "public", bucket b and path p/q.jpg append
     * storage/v1/object/public/b/p/q.jpg to the base URL, with each slash starting a new segment.
     */
    private fun storageUrl(
        visibility: String,
        reference: FoodImageReference.SupabaseStorage
    ): String =
        configuration.baseUrl().newBuilder()
            .addPathSegments("storage/v1/object/$visibility/${reference.bucket}/${reference.path}")
            .build()
            .toString()

    private fun download(
        url: String,
        authenticated: Boolean,
        accessToken: String = ""
    ): FoodImageBytes {
        // The publishable key is sent on every request; Authorization is added only for
        // authenticated calls that carry a non-blank token.
        val request = Request.Builder()
            .url(url)
            .header("apikey", configuration.publishableKey)
            .apply {
                if (authenticated && accessToken.isNotBlank()) {
                    header("Authorization", "Bearer $accessToken")
                }
            }
            .get()
            .build()
        callFactory.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw FoodImageReadException("Food image download failed with HTTP ${response.code}.")
            }
            // OkHttp reports -1 when the length is unknown, so this check rejects only a declared
            // oversize; the check after reading covers the rest.
            if (response.body.contentLength() > MAX_IMAGE_BYTES) {
                throw FoodImageReadException("Food image exceeds the 3 MB limit.")
            }
            val bytes = response.body.bytes()
            require(bytes.isNotEmpty() && bytes.size <= MAX_IMAGE_BYTES) {
                "Food image response was empty or exceeded the size limit."
            }
            // Parameters such as a charset are dropped, and a missing or non-image content type
            // falls back to a guess from the URL's extension.
            val mimeType = response.header("Content-Type")
                ?.substringBefore(';')
                ?.trim()
                ?.takeIf { it.startsWith("image/") }
                ?: imageMimeType(url)
            return FoodImageBytes(bytes = bytes, mimeType = mimeType)
        }
    }

    private fun readLocalFile(path: String): FoodImageBytes {
        // Relative segments and symbolic links are resolved before the file is checked and read.
        val file = File(path).canonicalFile
        require(file.isFile) { "Local food image does not exist." }
        // Size is checked before the read and again after it, so a file that changes in between is
        // still rejected.
        require(file.length() in 1..MAX_IMAGE_BYTES.toLong()) {
            "Local food image is empty or too large."
        }
        val bytes = file.readBytes()
        require(bytes.isNotEmpty() && bytes.size <= MAX_IMAGE_BYTES) {
            "Local food image changed while reading."
        }
        return FoodImageBytes(bytes = bytes, mimeType = imageMimeType(file.name))
    }

    /**
     * The query string is stripped first; for example, "x/photo.PNG?v=2" yields "png" and
     * image/png, while a missing or unknown extension yields image/jpeg.
     */
    private fun imageMimeType(path: String): String =
        when (path.substringBefore('?').substringAfterLast('.', "").lowercase(Locale.ROOT)) {
            "png" -> "image/png"
            "webp" -> "image/webp"
            "avif" -> "image/avif"
            else -> "image/jpeg"
        }

    companion object {
        const val MAX_IMAGE_BYTES: Int = 3 * 1024 * 1024
        const val DEFAULT_CACHE_ENTRIES: Int = 64
    }

    /**
     * These are the three outcomes of the locked lookup in read: a cached image, another caller's
     * load to await, or a new load this caller must perform.
     */
    private sealed interface FoodImageLoad
    private data class CompletedFoodImageLoad(
        val image: FoodImageBytes
    ) : FoodImageLoad
    private data class SharedFoodImageLoad(
        val deferred: CompletableDeferred<FoodImageBytes>
    ) : FoodImageLoad
    private data class OwnerFoodImageLoad(
        val deferred: CompletableDeferred<FoodImageBytes>
    ) : FoodImageLoad
}
