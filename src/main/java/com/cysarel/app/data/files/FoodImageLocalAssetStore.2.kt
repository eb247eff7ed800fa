package com.cysarel.app.data.files

import java.util.Locale

/**
 * Parameters after ';' and letter case are ignored, so "IMAGE/PNG; charset=x" still maps to Png.
 */
internal fun formatFromMimeType(mimeType: String): AppPrivateImageFormat? =
    when (mimeType.substringBefore(';').trim().lowercase(Locale.ROOT)) {
        "image/jpeg" -> AppPrivateImageFormat.Jpeg
        "image/png" -> AppPrivateImageFormat.Png
        "image/webp" -> AppPrivateImageFormat.Webp
        "image/avif" -> AppPrivateImageFormat.Avif
        else -> null
    }
