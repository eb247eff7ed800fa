/*
 * Holds image bytes for upload, rejecting empty or non-image data when constructed.
 */
package com.cysarel.app.data.remote

import java.io.File

/** In-memory image bytes sent for recipe naming. */
data class RecipeNamingImagePayload(
    val bytes: ByteArray,
    val mimeType: String,
    val fileName: String = "final.jpg"
) {
    init {
        require(bytes.isNotEmpty())
        require(mimeType.startsWith("image/"))
        // Fails for "dir/a.jpg", whose File name is just "a.jpg".
        require(File(fileName).name == fileName && fileName.isNotBlank())
    }
}
