package com.cysarel.app.data.files

import java.security.MessageDigest
import java.util.Locale

/**
 * The app-private name of the local copy of a Food image in Storage: key is the SHA-256 hex of
 * "bucket/path" and format comes from the path's extension.
 */
data class FoodImageLocalAssetIdentity(
    val bucket: String,
    val path: String,
) {
    val key: String = MessageDigest.getInstance("SHA-256")
        .digest("$bucket/$path".toByteArray())
        .joinToString("") { "%02x".format(it) }

    val format: AppPrivateImageFormat =
        when (val extension = path.substringAfterLast('.', "").lowercase(Locale.ROOT)) {
            "jpeg" -> AppPrivateImageFormat.Jpeg
            else -> AppPrivateImageFormat.entries.firstOrNull {
                it != AppPrivateImageFormat.Source && it.extension == extension
            } ?: throw IllegalArgumentException("Food image Storage path has no image extension: $path")
        }

    /**
     * Before this store existed, analysed images were kept only as canonical AVIFs named after the
     * Storage file ("<job>_before"); this is that key, when the file name is a safe key.
     */
    val legacyCanonicalKey: String? =
        path.substringAfterLast('/').substringBeforeLast('.').takeIf { it.matches(Regex("[a-z0-9_-]+")) }
}
