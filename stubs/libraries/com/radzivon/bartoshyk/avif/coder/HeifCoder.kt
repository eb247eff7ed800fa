// Stand-in for the AVIF coder library (com.radzivon.bartoshyk.avif), which no registry here serves.
// It writes an ISO-BMFF "ftyp avif" box followed by the image as lossy WebP, and reads that back,
// so the app's AVIF paths store and show real pixels; it is not an AVIF encoder.
package com.radzivon.bartoshyk.avif.coder

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream

class HeifCoder {
    fun encodeAvif(bitmap: Bitmap, quality: Int): ByteArray {
        val output = ByteArrayOutputStream()
        output.write(FTYP)
        check(bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSY, quality, output)) { "Image could not be encoded." }
        return output.toByteArray()
    }

    fun isAvif(bytes: ByteArray): Boolean =
        bytes.size > FTYP.size && bytes.copyOfRange(4, 12).contentEquals(FTYP.copyOfRange(4, 12))

    fun decodeSampled(bytes: ByteArray, targetWidth: Int, targetHeight: Int): Bitmap {
        require(isAvif(bytes)) { "Not an AVIF image." }
        val size = bytes.size - FTYP.size
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, FTYP.size, size, bounds)
        var sample = 1
        while (bounds.outWidth / (sample * 2) >= targetWidth && bounds.outHeight / (sample * 2) >= targetHeight) sample *= 2
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        return requireNotNull(BitmapFactory.decodeByteArray(bytes, FTYP.size, size, options)) { "Image could not be decoded." }
    }

    private companion object {
        // Box size 24, "ftyp", major brand "avif", minor version 0, compatible brands "avif" and "mif1".
        val FTYP = byteArrayOf(0, 0, 0, 24) + "ftypavif".toByteArray() + byteArrayOf(0, 0, 0, 0) + "avifmif1".toByteArray()
    }
}
