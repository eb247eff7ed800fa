/*
 * Image bytes with a MIME type and file name; init rejects empty bytes, non-image types, and blank
 * or path-bearing names.
 */
package com.cysarel.app.data.remote

import java.io.File

data class IngredientAnalysisImagePayload(
    val bytes: ByteArray,
    val mimeType: String,
    val fileName: String = "ingredient.jpg",
) {
    init {
        require(bytes.isNotEmpty())
        require(mimeType.startsWith("image/"))
        require(File(fileName).name == fileName && fileName.isNotBlank())
    }
}
