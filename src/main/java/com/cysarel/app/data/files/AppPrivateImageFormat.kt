/*
 * Pairs each stored image format with its file extension and mime type.
 */
package com.cysarel.app.data.files

enum class AppPrivateImageFormat(
    val extension: String,
    val mimeType: String
) {
    Jpeg("jpg", "image/jpeg"),
    Avif("avif", "image/avif"),
    Webp("webp", "image/webp"),
    Png("png", "image/png"),
    Source("source", "application/octet-stream")
}
