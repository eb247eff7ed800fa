/*
 * Defines how avatar bytes just uploaded are stored under their URL and MIME type.
 */
package com.cysarel.app.data.files

interface AvatarImageCacheWriter {
    suspend fun cacheUploadedAvatar(
        avatarUrl: String,
        bytes: ByteArray,
        mimeType: String
    )
}
