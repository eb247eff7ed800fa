/*
 * Checks an avatar upload payload when it is built. Construction throws IllegalArgumentException
 * unless the bytes are non-empty, the MIME type is AVIF, the dimensions form a positive square and
 * quality is within 0 to 100.
 */
package com.cysarel.app.domain.profile

data class ProfileAvatarUploadPayload(
    val bytes: ByteArray,
    val mimeType: String,
    val widthPx: Int,
    val heightPx: Int,
    val quality: Int,
) {
    init {
        require(bytes.isNotEmpty()) { "Profile avatar payload must not be empty." }
        require(mimeType == "image/avif") { "Profile avatar payload must be AVIF." }
        require(widthPx > 0 && heightPx > 0 && widthPx == heightPx) {
            "Profile avatar payload must be a positive square."
        }
        require(quality in 0..100) { "Profile avatar quality must be between 0 and 100." }
    }
}
