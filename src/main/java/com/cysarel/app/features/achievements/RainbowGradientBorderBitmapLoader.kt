/*
 * Decodes a bitmap from a content URI and returns null when the stream cannot be opened, decoding
 * fails or any exception is thrown.
 */
package com.cysarel.app.features.achievements

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

private fun Context.decodeRainbowGradientBorderBitmap(uri: Uri): Bitmap? {
    return runCatching {
        contentResolver.openInputStream(uri)?.use { inputStream ->
            BitmapFactory.decodeStream(inputStream)
        }
    }.getOrNull()
}
