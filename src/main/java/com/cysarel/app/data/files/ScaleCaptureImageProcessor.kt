/*
 * Turns a camera capture file into a square display JPEG and a square thumbnail JPEG, saves both
 * in app-private storage under a caller key, and later deletes such files by path. Processing
 * reads the source bytes once, takes EXIF capture time and location from them, decodes with
 * power-of-two subsampling, applies the EXIF orientation, center-crops, resizes twice and encodes
 * both sizes before handing them to the writer. Deletion checks every path against the
 * scale-capture root before removing anything. Failures other than cancellation leave both methods
 * as ScaleCaptureImageProcessingException.
 */
package com.cysarel.app.data.files

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.exifinterface.media.ExifInterface
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Instant
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ScaleCaptureImageProcessor(
    private val writer: AppPrivateImageWriter,
    private val roots: CalbankFileRoots,
) : ScaleCaptureAssetStore {
    /**
     * Both collaborators get the application context, so holding this processor does not keep the
     * caller's context alive.
     */
    constructor(context: Context) : this(
        AppPrivateImageWriter(context.applicationContext),
        CalbankFileRoots(context.applicationContext),
    )

    /**
     * Runs on the Default dispatcher because decoding, scaling and compressing are CPU work.
     */
    suspend fun process(
        source: File,
        key: String,
    ): ScaleCaptureProcessedImage = withContext(Dispatchers.Default) {
        try {
            require(source.isFile) { "Scale camera source does not exist." }
            // The key may contain only lowercase letters, digits, underscore and hyphen. Adding
            // "_thumb" keeps the thumbnail key inside the same set.
            require(SAFE_KEY.matches(key)) { "Scale capture key must be safe." }
            val sourceBytes = source.readBytes()
            require(sourceBytes.isNotEmpty()) { "Scale camera source is empty." }
            val metadata = readMetadata(sourceBytes)
            // Orientation comes before cropping, so the crop is centered on the upright image.
            val original = orient(decodeOrThrow(sourceBytes), sourceBytes)
            val cropped = centerCrop(original)
            // For a 4000x3000 source, sampleSize gives 2, the decode is 2000x1500, and the crop is
            // 1500x1500. The display copy stays at 1500 because it is below 1600, and the
            // thumbnail is scaled to 512.
            val displayBytes = encodeJpeg(resize(cropped, MAX_IMAGE_PIXEL), IMAGE_JPEG_QUALITY)
            val thumbnailBytes = encodeJpeg(
                resize(cropped, MAX_THUMBNAIL_PIXEL),
                THUMBNAIL_JPEG_QUALITY,
            )
            val thumbnailKey = "${key}_thumb"
            // If either write fails, both keys are removed so no half pair is left, and the
            // original error is rethrown to the outer handlers.
            try {
                writer.write(AppPrivateImageCollection.ScaleCaptures, key, displayBytes)
                writer.write(AppPrivateImageCollection.ScaleCaptures, thumbnailKey, thumbnailBytes)
            } catch (error: Throwable) {
                cleanup(key, thumbnailKey)
                throw error
            }
            val scaleCaptures = roots.ensure().scaleCaptures
            ScaleCaptureProcessedImage(
                File(scaleCaptures, "$key.jpg").absolutePath,
                File(scaleCaptures, "$thumbnailKey.jpg").absolutePath,
                metadata.capturedAt,
                metadata.captureLocation,
            )
        } catch (error: ScaleCaptureImageProcessingException) {
            // Processing exceptions pass through unwrapped, and cancellation is rethrown so
            // coroutine cancellation is not reported as a processing failure.
            throw error
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            throw ScaleCaptureImageProcessingException(
                "Scale camera image could not be processed.",
                error,
            )
        }
    }

    override suspend fun delete(
        recordImagePath: String,
        recordThumbnailPath: String,
    ) {
        withContext(Dispatchers.IO) {
            try {
                // map runs before forEach, so every path is validated before any file is deleted.
                // A bad thumbnail path therefore leaves the image untouched. distinct prevents
                // deleting the same file twice when both paths are equal.
                listOfNotNull(recordImagePath, recordThumbnailPath)
                    .distinct()
                    .map(::ownedFile)
                    .forEach(::deleteOwnedFile)
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                throw ScaleCaptureImageProcessingException(
                    "Scale capture image could not be deleted.",
                    error,
                )
            }
        }
    }

    // Best-effort removal of partially written files; failures are ignored.
    private suspend fun cleanup(
        key: String,
        thumbnailKey: String,
    ) {
        runCatching { writer.delete(AppPrivateImageCollection.ScaleCaptures, key) }
        runCatching { writer.delete(AppPrivateImageCollection.ScaleCaptures, thumbnailKey) }
    }

    /**
     * Canonical resolution collapses ".." segments. The parent must equal the root exactly, so
     * "root/../x.jpg" and "root/sub/x.jpg" are both rejected.
     */
    private fun ownedFile(path: String): File {
        val root = roots.ensure().scaleCaptures.canonicalFile
        val candidate = File(path).canonicalFile
        require(candidate.parentFile == root) {
            "Scale capture path must remain in its app-private root."
        }
        require(OWNED_FILE_NAME.matches(candidate.name)) {
            "Scale capture path must name a managed JPEG."
        }
        return candidate
    }

    private fun deleteOwnedFile(candidate: File) {
        // A file that is already missing counts as deleted.
        if (candidate.exists()) {
            check(candidate.delete()) {
                "Scale capture image could not be deleted."
            }
        }
    }

    private fun readMetadata(sourceBytes: ByteArray): ScaleCaptureMetadata =
        sourceBytes.inputStream().use { stream ->
            ExifInterface(stream).run {
                // The capture-time and capture-location readers are called on the ExifInterface
                // with WorkspaceImageMetadata in scope.
                with(WorkspaceImageMetadata) {
                ScaleCaptureMetadata(
                    capturedAt = readCapturedAt(),
                    captureLocation = readCaptureLocation(),
                )
                }
            }
        }

    private fun decodeOrThrow(bytes: ByteArray): Bitmap {
        // This first pass reads only the dimensions and allocates no pixels. Non-positive
        // dimensions mean the bytes are not a decodable image.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw ScaleCaptureImageProcessingException(
                "Scale camera image could not be decoded.",
            )
        }
        val options = BitmapFactory.Options().apply {
            inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight)
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
            ?: throw ScaleCaptureImageProcessingException(
                "Scale camera image could not be decoded.",
            )
    }

    /**
     * Doubles until both sides fit within 3200. For 7000x5000, 7000 and then 3500 are too large,
     * so the result is 4 (1750x1250).
     */
    private fun sampleSize(width: Int, height: Int): Int {
        var sampleSize = 1
        while (width / sampleSize > MAX_DECODE_PIXEL || height / sampleSize > MAX_DECODE_PIXEL) {
            sampleSize *= 2
        }
        return sampleSize
    }

    private fun orient(bitmap: Bitmap, sourceBytes: ByteArray): Bitmap =
        WorkspaceImageOrientation.apply(bitmap, WorkspaceImageOrientation.readExifOrientation(sourceBytes))

    private fun centerCrop(bitmap: Bitmap): Bitmap {
        // For 2000x1500, the side is 1500 and the crop starts at (250, 0).
        val side = minOf(bitmap.width, bitmap.height)
        return Bitmap.createBitmap(
            bitmap,
            (bitmap.width - side) / 2,
            (bitmap.height - side) / 2,
            side,
            side,
        )
    }

    /**
     * Expects a square bitmap. It only scales down, so a 400px crop stays at 400.
     */
    private fun resize(bitmap: Bitmap, maximumSide: Int): Bitmap {
        val side = minOf(bitmap.width, maximumSide)
        if (bitmap.width == side) return bitmap
        return Bitmap.createScaledBitmap(bitmap, side, side, true)
    }

    private fun encodeJpeg(bitmap: Bitmap, quality: Int): ByteArray =
        ByteArrayOutputStream().use { output ->
            check(bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output)) {
                "Scale camera image could not be encoded."
            }
            output.toByteArray().also { bytes ->
                // Upper bound of 3 MiB per stored image.
                require(bytes.isNotEmpty() && bytes.size <= 3_145_728) {
                    "Scale camera image exceeds the app-private image limit."
                }
            }
        }

    internal data class ScaleCaptureMetadata(
        val capturedAt: Instant?,
        val captureLocation: String?,
    )

    private companion object {
        /**
         * OWNED_FILE_NAME accepts the names built from these keys plus ".jpg", including the
         * "_thumb" files.
         */
        val SAFE_KEY = Regex("[a-z0-9_-]+")
        val OWNED_FILE_NAME = Regex("[a-z0-9_-]+\\.jpg")
        const val MAX_DECODE_PIXEL = 3200
        const val MAX_IMAGE_PIXEL = 1600
        const val MAX_THUMBNAIL_PIXEL = 512
        const val IMAGE_JPEG_QUALITY = 90
        const val THUMBNAIL_JPEG_QUALITY = 85
    }
}
