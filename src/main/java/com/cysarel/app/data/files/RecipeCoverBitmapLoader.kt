/*
 * Loads a recipe cover file into a Bitmap sized for a target width and height, returning null
 * instead of throwing on failure. load checks the target dimensions and the file size, reads the
 * bytes on the IO dispatcher and passes them, with a MIME type taken from the extension, to a
 * DisplayImageDecoder that shares the injected AVIF codec. Only cancellation is propagated.
 */
package com.cysarel.app.data.files

import android.graphics.Bitmap

import java.io.File
import java.util.Locale
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RecipeCoverBitmapLoader(
    private val avifCodec: AvifImageCodec = AwxkeeAvifImageCodec(),
) {
    private val displayDecoder = DisplayImageDecoder(avifCodec)

    suspend fun load(path: String, targetWidthPx: Int, targetHeightPx: Int): Bitmap? =
        withContext(Dispatchers.IO) {
            try {
                // A target that is not positive throws here, and the catch below turns that into a
                // null result.
                require(targetWidthPx > 0 && targetHeightPx > 0) {
                    "Recipe cover decode target dimensions must be positive."
                }
                val file = File(path)
                // Missing files, empty files and files over 3,145,728 bytes return null without
                // being read.
                if (!file.isFile || file.length() !in 1..3_145_728) return@withContext null
                displayDecoder.decode(
                    bytes = file.readBytes(),
                    mimeType = fileMimeType(file),
                    targetWidthPx = targetWidthPx,
                    targetHeightPx = targetHeightPx,
                )
            } catch (cause: CancellationException) {
                throw cause
            } catch (_: Exception) {
                null
            }
        }

    /**
     * An unrecognized extension gives a null MIME type, which is passed to the decoder as it is.
     */
    private fun fileMimeType(file: File): String? =
        when (file.extension.lowercase(Locale.ROOT)) {
            AppPrivateImageFormat.Jpeg.extension,
            "jpeg",
            -> AppPrivateImageFormat.Jpeg.mimeType
            AppPrivateImageFormat.Png.extension -> AppPrivateImageFormat.Png.mimeType
            AppPrivateImageFormat.Webp.extension -> AppPrivateImageFormat.Webp.mimeType
            AppPrivateImageFormat.Avif.extension -> AppPrivateImageFormat.Avif.mimeType
            "heic", "heif" -> "image/heif"
            else -> null
        }
}
