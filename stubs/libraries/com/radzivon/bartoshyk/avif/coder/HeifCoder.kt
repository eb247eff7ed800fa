// Stand-in for the AVIF coder (com.radzivon.bartoshyk.avif), a native codec that no registry here
// serves. It knows an AVIF file by its ISO-BMFF "ftyp" brand; it has no AVIF encoder or decoder, so
// encodeAvif and decodeSampled throw, which the app's AvifImageCodec reports as a codec failure.
package com.radzivon.bartoshyk.avif.coder

import android.graphics.Bitmap

class HeifCoder {
    fun isAvif(bytes: ByteArray): Boolean =
        bytes.size >= 12 && String(bytes, 4, 8, Charsets.US_ASCII).let { it == "ftypavif" || it == "ftypavis" }

    fun encodeAvif(bitmap: Bitmap, quality: Int): ByteArray =
        throw UnsupportedOperationException("No AVIF encoder in this build")

    fun decodeSampled(bytes: ByteArray, scaledWidth: Int, scaledHeight: Int): Bitmap =
        throw UnsupportedOperationException("No AVIF decoder in this build")
}
