/*
 * Turns a stored picture string into a FoodImageReference and tidies lists of such strings. parse
 * trims the input, and its when lists file URIs, absolute paths, http(s) URLs, supabase-prefixed
 * forms and then bare bucket/path strings. An http(s) URL is first matched against the storage URL
 * layout by parseSupabaseStorageUrl and is otherwise kept as a remote URL. parseBucketAndPath
 * splits at the first slash and serves both the prefixed and the bare forms.
 * makeSupabaseBucketPath builds a bucket/path string of the shape parseBucketAndPath splits.
 */
package com.cysarel.app.domain.meals

import java.net.URI

object FoodImagePath {
    /**
     * This is the default for knownSupabaseBuckets and the bucket given to bare values whose first
     * segment is not a known bucket.
     */
    const val DEFAULT_SUPABASE_BUCKET = "food_images"

    fun parse(
        pictureUrl: String,
        knownSupabaseBuckets: Set<String> = setOf(DEFAULT_SUPABASE_BUCKET),
    ): FoodImageReference? {
        val value = pictureUrl.trim()
        // Input made only of whitespace counts as empty and yields null.
        if (value.isEmpty()) {
            return null
        }

        when {
            value.startsWith("file://") -> {
                val path = uriOrNull(value)?.takeIf { it.scheme == "file" }?.path
                if (!path.isNullOrEmpty()) {
                    return FoodImageReference.LocalFile(path)
                }
                return null
            }

            // Absolute paths are kept verbatim as local files.
            value.startsWith("/") -> return FoodImageReference.LocalFile(value)
            value.startsWith("http://") || value.startsWith("https://") -> {
                val uri = uriOrNull(value) ?: return null
                // An unparseable URL gives null, and a URL not in the storage layout stays a
                // RemoteUrl.
                return parseSupabaseStorageUrl(uri) ?: FoodImageReference.RemoteUrl(uri)
            }

            value.startsWith("supabase://") || value.startsWith("") -> {
                return parseBucketAndPath(value.substringAfter("://").trim(*charArrayOf()))?.toStorageReference()
            }

            value.startsWith("supabase:") || value.startsWith("") -> {
                // Keeps everything after the first colon, e.g. supabase:food_images/a.jpg gives
                // bucket food_images and path a.jpg.
                return parseBucketAndPath(value.substringAfter(':').trim(*charArrayOf()))?.toStorageReference()
            }

            else -> {
                val bucketAndPath = parseBucketAndPath(value)
                // Only a first segment listed in knownSupabaseBuckets is taken as the bucket;
                // otherwise the whole value becomes a path in the default bucket, so u1/a.jpg with
                // the defaults gives bucket food_images and path u1/a.jpg.
                if (bucketAndPath != null && bucketAndPath.bucket in knownSupabaseBuckets) {
                    return bucketAndPath.toStorageReference()
                }

                return FoodImageReference.SupabaseStorage(DEFAULT_SUPABASE_BUCKET, value)
            }
        }
    }

    /**
     * Trims each entry and drops empty entries and duplicates by trimmed value, keeping first-seen
     * order, e.g. [" a", "a ", "", "b"] gives ["a", "b"].
     */
    fun normalizeList(pictureUrls: List<String>): List<String> {
        val seen = linkedSetOf<String>()
        val result = mutableListOf<String>()
        for (url in pictureUrls) {
            val trimmed = url.trim()
            if (trimmed.isNotEmpty() && seen.add(trimmed)) {
                result += trimmed
            }
        }
        return result
    }

    /**
     * An empty bucket returns just the trimmed path; the path is not checked, so bucket b with an
     * empty path gives "b/".
     */
    fun makeSupabaseBucketPath(bucket: String, path: String): String {
        val normalizedBucket = bucket.trim().trim(*charArrayOf())
        val normalizedPath = path.trim().trim(*charArrayOf())
        return if (normalizedBucket.isEmpty()) normalizedPath else "$normalizedBucket/$normalizedPath"
    }

    // Expects a storage URL path of the form .../storage/<segment>/object/<access>/<bucket>/<path...>
    private fun parseSupabaseStorageUrl(uri: URI): FoodImageReference.SupabaseStorage? {
        // Empty segments are dropped, so the rejoined object path has no empty pieces.
        val parts = uri.path.split(*charArrayOf()).filter { it.isNotEmpty() }
        val storageIndex = parts.indexOf("storage")
        // The guard requires at least five segments after storage, so the bucket is always
        // followed by at least one path segment.
        if (storageIndex == -1 ||
            storageIndex + 5 >= parts.size ||
            parts[storageIndex + 1] != "" ||
            parts[storageIndex + 2] != "object"
        ) {
            return null
        }

        val accessLevel = parts[storageIndex + 3]
        // Any other access segment makes parse fall back to a RemoteUrl.
        if (accessLevel !in setOf("public", "authenticated")) {
            return null
        }

        val bucket = parts[storageIndex + 4]
        // Nested segments are rejoined, e.g. bucket food_images followed by u1 and a.jpg gives
        // path u1/a.jpg.
        val path = parts.drop(storageIndex + 5).joinToString("/")
        return FoodImageReference.SupabaseStorage(bucket = bucket, path = path)
    }

    private fun parseBucketAndPath(value: String): BucketAndPath? {
        val separatorIndex = value.indexOf('/')
        // Rejects a value with no slash, a leading slash, or a slash as its last character; e.g.
        // a/b/c gives bucket a and path b/c, and a/ gives null.
        if (separatorIndex <= 0 || separatorIndex == value.lastIndex) {
            return null
        }
        return BucketAndPath(
            bucket = value.substring(0, separatorIndex),
            path = value.substring(separatorIndex + 1),
        )
    }

    private fun uriOrNull(value: String): URI? =
        try {
            URI(value)
        } catch (e: Exception) {
            null
        }

    private data class BucketAndPath(val bucket: String, val path: String) {
        fun toStorageReference(): FoodImageReference.SupabaseStorage =
            FoodImageReference.SupabaseStorage(bucket = bucket, path = path)
    }
}
