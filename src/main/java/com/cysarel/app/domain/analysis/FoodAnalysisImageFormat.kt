/*
 * Lists the analysis image encodings, pairing each file extension with its MIME type.
 */
package com.cysarel.app.domain.analysis

enum class FoodAnalysisImageFormat(
    val fileExtension: String,
    val mimeType: String,
) {
    Jpeg(fileExtension = "jpg", mimeType = "image/jpeg"),
    Avif(fileExtension = "avif", mimeType = "image/avif"),
}
