/*
 * Turns stored image bytes or files into bitmaps no larger than the caller's target size, turned
 * upright using their EXIF orientation. decode reads the orientation first, and decodeImage then
 * uses either the AVIF codec or BitmapFactory with a power-of-two sample size. BitmapFactory
 * results come back Raw and are rotated by WorkspaceImageOrientation, while a result marked
 * Oriented is returned unchanged. Empty bytes, unreadable dimensions, a missing AVIF codec or a
 * failed decode all yield null.
 */
package com.cysarel.app.data.files

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.util.Locale

/** Decodes persisted Cysarel-owned images into bounded display bitmaps without enlarging them. */
class DisplayImageDecoder(
    private val avifCodec: AvifImageCodec? = null,
) {
    fun decode(
        bytes: ByteArray,
        mimeType: String?,
        targetWidthPx: Int,
        targetHeightPx: Int,
    ): Bitmap? {
        // A non-positive target throws instead of returning null; decodeFile catches this, so from
        // there the result is null.
        require(targetWidthPx > 0 && targetHeightPx > 0) {
            "Display image decode target dimensions must be positive."
        }
        if (bytes.isEmpty()) return null
        val orientation = readOrientation(bytes)
        val decoded = decodeImage(bytes, mimeType, targetWidthPx, targetHeightPx, orientation) ?: return null
        if (decoded.orientationState == DisplayImageOrientationState.Oriented) return decoded.bitmap
        return WorkspaceImageOrientation.apply(decoded.bitmap, orientation)
    }

    /**
     * Any exception, such as an unreadable file or an invalid target, becomes null.
     */
    fun decodeFile(path: String, targetWidthPx: Int, targetHeightPx: Int): Bitmap? =
        runCatching {
            val file = File(path)
            // Only files from 1 byte up to 20 MiB are decoded.
            if (!file.isFile || file.length() !in 1L..20L * 1024L * 1024L) return@runCatching null
            decode(file.readBytes(), file.mimeTypeFor(), targetWidthPx, targetHeightPx)
        }.getOrNull()

    private fun decodeImage(
        bytes: ByteArray,
        mimeType: String?,
        targetWidthPx: Int,
        targetHeightPx: Int,
        orientation: Int,
    ): DisplayDecodedImage? {
        // Either the declared MIME type or the codec's byte check sends the image to AVIF. An AVIF
        // type with no codec gives null instead of falling through to BitmapFactory.
        if (mimeType.equals(AppPrivateImageFormat.Avif.mimeType, ignoreCase = true) ||
            avifCodec?.isAvif(bytes) == true
        ) {
            val avifCodec = avifCodec
                ?: return null
            return avifCodec.decodeSampledResult(bytes, targetWidthPx, targetHeightPx)
        }
        // The first pass reads only the dimensions and allocates no pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        val sourceWidth = bounds.outWidth
        val sourceHeight = bounds.outHeight
        if (sourceWidth <= 0 || sourceHeight <= 0) return null
        val orientedTargetWidth: Int
        val orientedTargetHeight: Int
        // A quarter-turn image is stored sideways, so the target is swapped before sampling: a
        // 200x100 target becomes 100x200.
        if (WorkspaceImageOrientation.isQuarterTurn(orientation)) {
            orientedTargetWidth = targetHeightPx
            orientedTargetHeight = targetWidthPx
        } else {
            orientedTargetWidth = targetWidthPx
            orientedTargetHeight = targetHeightPx
        }
        val decodeOptions =
            BitmapFactory.Options().apply {
                inSampleSize = sampleSize(
                    sourceWidth = sourceWidth,
                    sourceHeight = sourceHeight,
                    targetWidth = orientedTargetWidth,
                    targetHeight = orientedTargetHeight,
                )
                inPreferredConfig = Bitmap.Config.ARGB_8888
            }
        val decodedBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, decodeOptions)
        if (decodedBitmap == null) return null
        return DisplayDecodedImage(decodedBitmap, DisplayImageOrientationState.Raw)
    }

    // Falls back to EXIF orientation 1 (normal) when reading fails.
    private fun readOrientation(bytes: ByteArray): Int =
        runCatching { WorkspaceImageOrientation.readExifOrientation(bytes) }
            .getOrDefault(1)

    /**
     * Maps the file extension to a MIME type so decodeImage can send AVIF files to the codec.
     * Unknown extensions give null and rely on the codec's byte check.
     */
    private fun File.mimeTypeFor(): String? =
        when (extension.lowercase(Locale.ROOT)) {
            AppPrivateImageFormat.Jpeg.extension,
            "jpeg",
            -> AppPrivateImageFormat.Jpeg.mimeType
            AppPrivateImageFormat.Png.extension -> AppPrivateImageFormat.Png.mimeType
            AppPrivateImageFormat.Webp.extension -> AppPrivateImageFormat.Webp.mimeType
            AppPrivateImageFormat.Avif.extension -> AppPrivateImageFormat.Avif.mimeType
            "heic",
            "heif",
            -> "image/heif"
            else -> null
        }

    /**
     * Doubles the sample until both divided sides fit the target. Example: a 4000x3000 source into
     * a 1000x1000 target tries 1, 2 and 4; at 4 the sides become 1000 and 750, which both fit.
     */
    private fun sampleSize(sourceWidth: Int, sourceHeight: Int, targetWidth: Int, targetHeight: Int): Int {
        var sample = 1
        while (sourceWidth / sample > targetWidth || sourceHeight / sample > targetHeight) {
            sample = (sample * 2).coerceAtMost(sourceWidth.coerceAtLeast(sourceHeight))
        }
        return sample
    }
}
