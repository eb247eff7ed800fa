/*
 * Implements AvifImageCodec over a library HEIF coder, creating a new coder for each call. encode
 * and decodeSampled check their inputs with require and rethrow every failure, including those
 * argument errors, as AvifImageCodecException. isAvif answers false on any error.
 */
package com.cysarel.app.data.files

import android.graphics.Bitmap
import com.radzivon.bartoshyk.avif.coder.HeifCoder

internal class AwxkeeAvifImageCodec : AvifImageCodec {
    @Throws(AvifImageCodecException::class)
    override fun encode(bitmap: Bitmap, quality: Int): ByteArray =
        try {
            // The range is inclusive: 100 passes, while 101 fails and is rethrown as a wrapped
            // exception.
            require(quality in 0..100) { "AVIF quality must be between 0 and 100." }
            require(bitmap.width > 0 && bitmap.height > 0) { "AVIF source dimensions must be positive." }
            // An empty result from the encoder is rejected inside also and wrapped like any other
            // failure.
            HeifCoder().encodeAvif(bitmap, quality).also { encoded ->
                require(encoded.isNotEmpty()) { "AVIF encoder returned empty bytes." }
            }
        } catch (exception: AvifImageCodecException) {
            throw exception
        } catch (exception: Exception) {
            throw AvifImageCodecException("AVIF image could not be encoded.", exception)
        }

    override fun decodeSampled(bytes: ByteArray, targetWidthPx: Int, targetHeightPx: Int): Bitmap =
        try {
            require(bytes.isNotEmpty()) { "AVIF bytes must not be empty." }
            require(targetWidthPx > 0 && targetHeightPx > 0) { "AVIF decode target dimensions must be positive." }
            HeifCoder().decodeSampled(bytes, targetWidthPx, targetHeightPx)
        } catch (exception: AvifImageCodecException) {
            throw exception
        } catch (exception: Exception) {
            throw AvifImageCodecException("AVIF image could not be decoded.", exception)
        }

    override fun isAvif(bytes: ByteArray): Boolean =
        try {
            // Empty input returns false without creating a coder.
            bytes.isNotEmpty() && HeifCoder().isAvif(bytes)
        } catch (exception: Exception) {
            false
        }
}
