/*
 * Holds one read image's bytes, its mime type and its file name.
 */
package com.cysarel.app.data.files

data class AppPrivateImageBytes(
    val bytes: ByteArray,
    val mimeType: String,
    val fileName: String
)
