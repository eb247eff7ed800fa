/*
 * Abstracts AVIF encoding, decoding sampled to a target size, and format detection. The default
 * decodeSampledResult wraps decodeSampled's bitmap and tags it with the Raw orientation state.
 */
package com.cysarel.app.data.files

import android.graphics.Bitmap

interface AvifImageCodec {
    @Throws(AvifImageCodecException::class)
    fun encode(bitmap: Bitmap, quality: Int): ByteArray
    fun decodeSampled(bytes: ByteArray, targetWidthPx: Int, targetHeightPx: Int): Bitmap
    fun isAvif(bytes: ByteArray): Boolean
    fun decodeSampledResult(bytes: ByteArray, targetWidthPx: Int, targetHeightPx: Int): DisplayDecodedImage =
        DisplayDecodedImage(decodeSampled(bytes, targetWidthPx, targetHeightPx), DisplayImageOrientationState.Raw)
}
