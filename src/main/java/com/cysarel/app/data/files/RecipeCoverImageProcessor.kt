/*
 * Turns a stored image file into a square AVIF recipe cover saved under a caller-given key.
 * process reads the whole source, decodes it with power-of-two subsampling and applies its EXIF
 * orientation. It then center-crops to a square, scales it down to at most 2000 pixels per side
 * and encodes AVIF at quality 70. If that result exceeds 500,000 bytes, it re-encodes once at the
 * quality from recipeCoverRetryQuality. The payload is written through the image writer and
 * returned with its path. delete removes both the AVIF and the JPEG file for a key.
 */
package com.cysarel.app.data.files

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.math.floor
import kotlin.math.ln
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val RECIPE_COVER_INITIAL_AVIF_QUALITY = 70.0
private const val RECIPE_COVER_RETRY_TRIGGER_BYTES = 500 * 1000
private const val RECIPE_COVER_RETRY_TARGET_BYTES = 470 * 1000
private const val RECIPE_COVER_RETRY_SLOPE = 0.025
private const val RECIPE_COVER_RETRY_MINIMUM_QUALITY = 35
private const val RECIPE_COVER_RETRY_MAXIMUM_QUALITY = 69
/**
 * Keys become file names, so only lowercase letters, digits, underscore and hyphen are accepted,
 * and at least one character is required.
 */
internal val RECIPE_COVER_SAFE_KEY = Regex("[a-z0-9_-]+")

/**
 * Takes the largest centered square. For 4000x3000 the side is 3000 and the crop starts at x=500,
 * y=0. Integer division leaves an odd spare pixel on the right or bottom.
 */
fun recipeCoverCenterCrop(bitmap: Bitmap): Bitmap {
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
 * Returns null when the first encode is at most 500,000 bytes. Otherwise it treats size as growing
 * by a factor of e^0.025 per quality step and picks the quality expected to reach 470,000 bytes.
 * For 600,000 bytes, ln(0.7833)/0.025 is -9.77, plus 70 gives 60.23, which floors to 60. At
 * 1,000,000 bytes the result is 39; much larger inputs clamp to 35.
 */
fun recipeCoverRetryQuality(firstBytes: Int): Int? {
    if (firstBytes <= RECIPE_COVER_RETRY_TRIGGER_BYTES) return null
    return floor(
        (
            ln(
                RECIPE_COVER_RETRY_TARGET_BYTES.toDouble() / firstBytes.toDouble(),
            ) / RECIPE_COVER_RETRY_SLOPE
        ) + RECIPE_COVER_INITIAL_AVIF_QUALITY,
    )
        .toInt()
        .coerceIn(
            RECIPE_COVER_RETRY_MINIMUM_QUALITY,
            RECIPE_COVER_RETRY_MAXIMUM_QUALITY,
        )
}

class RecipeCoverImageProcessor(
    private val writer: AppPrivateImageWriter,
    private val roots: CalbankFileRoots,
    private val avifCodec: AvifImageCodec,
) {
    /**
     * Builds the writer and file roots from the application context and uses AwxkeeAvifImageCodec
     * as the encoder.
     */
    constructor(context: Context) : this(
        AppPrivateImageWriter(context.applicationContext),
        CalbankFileRoots(context.applicationContext),
        AwxkeeAvifImageCodec(),
    )

    /**
     * Processes a source file off the caller thread. Recoverable source and
     * encoding failures are wrapped in [RecipeCoverImageProcessingException]; cancellation
     * and [OutOfMemoryError] retain their own semantics.
     */
    suspend fun process(
        source: File,
        key: String,
    ): RecipeCoverProcessedImage =
        withContext(Dispatchers.Default) {
            try {
                require(source.isFile) { "Recipe cover source does not exist." }
                require(RECIPE_COVER_SAFE_KEY.matches(key)) {
                    "Recipe cover key must be safe."
                }
                // The file is read into memory once, and the same bytes feed both decoding and the
                // EXIF orientation lookup.
                val sourceBytes = source.readBytes()
                require(sourceBytes.isNotEmpty()) { "Recipe cover source is empty." }
                // Orientation is applied before cropping, so the square is centered on the image
                // as displayed. resize then always receives a square bitmap.
                val square =
                    recipeCoverCenterCrop(
                        sourceBytes
                            .decodeOrThrow()
                            .orient(sourceBytes),
                    ).resize()
                val payload = square.encodeWithBestEffortRetry()
                writer.write(
                    collection = AppPrivateImageCollection.RecipeCovers,
                    key = key,
                    bytes = payload,
                    format = AppPrivateImageFormat.Avif,
                )
                // The path is built from the recipe covers root and the key, not taken from the
                // writer. The constructor's init checks the key, the payload size and the naming
                // again.
                RecipeCoverProcessedImage(
                    key = key,
                    imagePath =
                        File(
                            roots.ensure().recipeCovers,
                            "$key.${AppPrivateImageFormat.Avif.extension}",
                        ).absolutePath,
                    payload = payload,
                )
            } catch (failure: RecipeCoverImageProcessingException) {
                // Failures that are already specific pass through unwrapped. This clause must stay
                // ahead of the generic Exception catch.
                throw failure
            } catch (failure: CancellationException) {
                // Rethrown so that coroutine cancellation is not reported as a processing failure.
                throw failure
            } catch (failure: Exception) {
                // Any other exception is wrapped with the original as its cause. This includes the
                // IllegalArgumentException from the require checks and writer errors.
                throw RecipeCoverImageProcessingException(
                    "Recipe cover image could not be processed.",
                    failure,
                )
            }
        }

    /**
     * Uses the non-short-circuiting and, so the JPEG delete runs even when the AVIF delete returns
     * false. The result is true only when both deletes report true.
     */
    suspend fun delete(key: String): Boolean =
        writer.delete(
            AppPrivateImageCollection.RecipeCovers,
            key,
            AppPrivateImageFormat.Avif,
        ) and
            writer.delete(
                AppPrivateImageCollection.RecipeCovers,
                key,
                AppPrivateImageFormat.Jpeg,
            )

    private fun ByteArray.decodeOrThrow(): Bitmap {
        val bounds =
            BitmapFactory.Options().apply {
                // The first pass reads only the dimensions, so no pixel memory is allocated for a
                // possibly huge source.
                inJustDecodeBounds = true
            }
        BitmapFactory.decodeByteArray(this, 0, size, bounds)
        // Non-positive bounds mean BitmapFactory did not recognise the data as an image.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw RecipeCoverImageProcessingException("Recipe cover image could not be decoded.")
        }
        val options =
            BitmapFactory.Options().apply {
                // For 9000x6000 the shorter side, 6000, exceeds 4000, so the sample is 2 and the
                // bitmap decodes at 4500x3000.
                inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight)
                inPreferredConfig = Bitmap.Config.ARGB_8888
            }
        return BitmapFactory.decodeByteArray(this, 0, size, options)
            ?: throw RecipeCoverImageProcessingException("Recipe cover image could not be decoded.")
    }

    /**
     * BitmapFactory does not apply EXIF rotation, so the orientation is read from the original
     * bytes and applied to the decoded bitmap.
     */
    private fun Bitmap.orient(sourceBytes: ByteArray): Bitmap =
        WorkspaceImageOrientation.apply(
            this,
            WorkspaceImageOrientation.readExifOrientation(sourceBytes),
        )

    private fun Bitmap.resize(): Bitmap {
        // The input is square, so width alone decides. A 3000 side is scaled to 2000, while 2000
        // or less is returned unchanged.
        val target = minOf(width, MAX_PIXEL)
        return if (width == target) {
            this
        } else {
            Bitmap.createScaledBitmap(this, target, target, true)
        }
    }

    private fun Bitmap.encodeWithBestEffortRetry(): ByteArray {
        val first = encodeAvif(RECIPE_COVER_INITIAL_AVIF_QUALITY.toInt())
        val retryQuality = recipeCoverRetryQuality(first.size)
        val payload =
            if (retryQuality == null) {
                first
            } else {
                // A failed retry falls back to the first encoding, so the result can still be
                // larger than 500,000 bytes.
                runCatching { encodeAvif(retryQuality) }.getOrDefault(first)
            }
        // Caps the final payload at 3 MiB (3,145,728 bytes), the same ceiling that
        // RecipeCoverProcessedImage enforces.
        require(payload.size <= 3 * 1024 * 1024) {
            "Recipe cover image exceeds the app-private image limit."
        }
        return payload
    }

    /**
     * Rejects both an empty result and bytes the codec does not recognise as AVIF. When this
     * happens during the retry, runCatching catches it.
     */
    private fun Bitmap.encodeAvif(quality: Int): ByteArray =
        avifCodec
            .encode(this, quality)
            .also { encoded ->
                require(encoded.isNotEmpty() && avifCodec.isAvif(encoded)) {
                    "Recipe cover image could not be encoded as AVIF."
                }
            }

    // Smallest power of two that keeps the shorter side within MAX_DECODE_CROP_SIDE.
    private fun sampleSize(
        width: Int,
        height: Int,
    ): Int {
        var sample = 1
        val cropSide = minOf(width, height)
        // The check is strictly greater, so a shorter side of exactly 4000 keeps sample 1.
        while (cropSide / sample > MAX_DECODE_CROP_SIDE) sample *= 2
        return sample
    }

    private companion object {
        const val MAX_PIXEL = 2_000
        const val MAX_DECODE_CROP_SIDE = 4_000
        const val INITIAL_AVIF_QUALITY = 70
    }
}
