/*
 * Holds a processed recipe cover. Construction fails if the key is unsafe, the path is blank, or
 * the payload is empty or over 3 MiB. It also fails if the MIME type or file name differs from the
 * AVIF defaults derived from the key.
 */
package com.cysarel.app.data.files

data class RecipeCoverProcessedImage(
    val key: String,
    val imagePath: String,
    val payload: ByteArray,
    val mimeType: String = AppPrivateImageFormat.Avif.mimeType,
    val fileName: String = "$key.${AppPrivateImageFormat.Avif.extension}",
) {
    init {
        require(RECIPE_COVER_SAFE_KEY.matches(key)) {
            "Recipe cover key must be safe."
        }
        require(imagePath.isNotBlank()) {
            "Recipe cover path must not be blank."
        }
        require(payload.isNotEmpty()) {
            "Recipe cover payload must not be empty."
        }
        require(payload.size <= 3 * 1024 * 1024) {
            "Recipe cover payload exceeds the upload limit."
        }
        // The defaults can be overridden, but any non-AVIF value fails here.
        require(mimeType == AppPrivateImageFormat.Avif.mimeType) {
            "Recipe cover payload must be AVIF."
        }
        require(fileName == "$key.${AppPrivateImageFormat.Avif.extension}") {
            "Recipe cover file name must use the AVIF extension."
        }
    }
}
