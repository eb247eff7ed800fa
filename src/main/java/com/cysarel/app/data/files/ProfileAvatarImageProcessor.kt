/*
 * Turns a cropped avatar file into a square AVIF upload payload. process reads the file and passes
 * it to decode, which downsamples it with BitmapFactory. normalize then applies the EXIF rotation,
 * center-crops the image to a square and caps its side at 1080 px. The codec encodes at quality
 * 60, and if the result is over 140,000 bytes it encodes once more at the quality from
 * iosRetryQuality. The work runs on Dispatchers.Default, and any failure other than cancellation
 * becomes a ProfileAvatarImageProcessingException.
 */
package com.cysarel.app.data.files

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.cysarel.app.domain.profile.ProfileAvatarUploadPayload

import java.io.File
import java.util.concurrent.CancellationException

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProfileAvatarImageProcessor(
    private val avifCodec: AvifImageCodec = AwxkeeAvifImageCodec(),
) {
    suspend fun process(source: File): ProfileAvatarUploadPayload = withContext(Dispatchers.Default) {
        try {
            require(source.isFile) { "Profile avatar crop result does not exist." }
            val sourceBytes = source.readBytes()
            require(sourceBytes.isNotEmpty()) { "Profile avatar crop result is empty." }
            val stable = normalize(decode(sourceBytes), sourceBytes)
            var encoded = avifCodec.encode(stable, IOS_INITIAL_QUALITY)
            val retryQuality = iosRetryQuality(encoded.size)
            if (retryQuality != null) {
                encoded = avifCodec.encode(stable, retryQuality)
            }
            // No third pass is made: if the result is still over the 1 MiB bucket limit, the call
            // fails.
            require(encoded.isNotEmpty() && encoded.size <= MAX_BUCKET_BYTES) {
                "Profile avatar payload exceeds the avatars bucket limit."
            }
            ProfileAvatarUploadPayload(
                bytes = encoded,
                mimeType = AppPrivateImageFormat.Avif.mimeType,
                widthPx = stable.width,
                heightPx = stable.height,
                quality = retryQuality ?: IOS_INITIAL_QUALITY,
            )
        } catch (cause: ProfileAvatarImageProcessingException) {
            throw cause
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: Exception) {
            throw ProfileAvatarImageProcessingException("Profile avatar image could not be prepared.", cause)
        }
    }

    @Throws(ProfileAvatarImageProcessingException::class)
    private fun decode(bytes: ByteArray): Bitmap {
        // A bounds-only decode fills in outWidth and outHeight without allocating pixels, so the
        // return value of the next call is ignored.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        require(bounds.outWidth > 0 && bounds.outHeight > 0) { "Profile avatar image could not be decoded." }
        val options = BitmapFactory.Options().apply {
            // Example: a 5000x4000 image has a smaller side of 4000, which is over 2160, so the
            // sample size doubles to 2. The smaller side is then 2000, so the loop stops and the
            // image decodes at about 2500x2000.
            inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight)
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
            ?: throw ProfileAvatarImageProcessingException("Profile avatar image could not be decoded.")
    }

    private fun normalize(bitmap: Bitmap, sourceBytes: ByteArray): Bitmap {
        // BitmapFactory does not apply EXIF orientation, so the orientation is read from the
        // original bytes and applied to the decoded bitmap.
        val rotation = WorkspaceImageOrientation.readExifOrientation(sourceBytes)
        val oriented = WorkspaceImageOrientation.apply(bitmap, rotation)
        val side = minOf(oriented.width, oriented.height)
        // Center crop example: a 2500x2000 image gives a side of 2000, an x offset of 250 and a y
        // offset of 0.
        val cropped = android.graphics.Bitmap.createBitmap(
            oriented,
            (oriented.width - side) / 2,
            (oriented.height - side) / 2,
            side,
            side,
        )
        // A 2000 px square is scaled down to 1080 with filtering, while an 800 px square is
        // returned as it is.
        val finalSide = minOf(cropped.width, IOS_MAX_PIXEL_SIZE)
        return if (cropped.width == finalSide) {
            cropped
        } else {
            Bitmap.createScaledBitmap(cropped, finalSide, finalSide, true)
        }
    }

    private fun sampleSize(width: Int, height: Int): Int {
        var sample = 1
        while (minOf(width / sample, height / sample) > IOS_MAX_PIXEL_SIZE * 2) {
            sample *= 2
        }
        return sample
    }

    companion object {
        const val IOS_MAX_PIXEL_SIZE = 1080
        const val IOS_INITIAL_QUALITY = 60
        const val IOS_TARGET_ENCODED_BYTES = 120_000
        const val IOS_RETRY_TARGET_BYTES = 120_000
        const val IOS_RETRY_THRESHOLD_BYTES = 140_000
        const val IOS_RETRY_MINIMUM_QUALITY = 48
        const val IOS_RETRY_MAXIMUM_QUALITY = 58
        const val IOS_RETRY_SLOPE = 0.03
        const val MAX_BUCKET_BYTES = 1_048_576

        // Quality for a second encode pass when the first pass is above the retry threshold, else null.
        fun iosRetryQuality(firstPassBytes: Int): Int? {
            if (firstPassBytes <= IOS_RETRY_THRESHOLD_BYTES) return null
            // Example: a first pass of 150,000 bytes gives 150 KB and a slope of 4.5, so the
            // quality is 60 - 30/4.5 = 53.33, which rounds to 53. A first pass of 200,000 bytes
            // gives 46.67, which rounds to 47 and is then raised to the minimum of 48.
            val firstPassKilobytes = firstPassBytes / 1000.0
            val targetKilobytes = IOS_TARGET_ENCODED_BYTES / 1000.0
            val slope = IOS_RETRY_SLOPE * firstPassKilobytes
            val rawQuality = IOS_INITIAL_QUALITY - ((firstPassKilobytes - targetKilobytes) / slope)
            return rawQuality
                .roundToInt()
                .coerceIn(IOS_RETRY_MINIMUM_QUALITY, IOS_RETRY_MAXIMUM_QUALITY)
        }
    }
}
