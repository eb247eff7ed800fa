/*
 * Turns photos upright. readExifOrientation reads the orientation tag, isQuarterTurn tells callers
 * when width and height trade places, and apply draws the bitmap through the matching matrix.
 */
package com.cysarel.app.data.files

import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface

/** Reads a photo's EXIF orientation and turns a decoded bitmap upright by it. */
object WorkspaceImageOrientation {
    /**
     * A missing tag reads as ORIENTATION_NORMAL, which apply hands back untouched.
     */
    fun readExifOrientation(bytes: ByteArray): Int =
        ExifInterface(bytes.inputStream()).getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL,
        )

    /** True when the orientation swaps width and height. */
    fun isQuarterTurn(orientation: Int): Boolean =
        orientation == ExifInterface.ORIENTATION_ROTATE_90 ||
            orientation == ExifInterface.ORIENTATION_ROTATE_270 ||
            orientation == ExifInterface.ORIENTATION_TRANSPOSE ||
            orientation == ExifInterface.ORIENTATION_TRANSVERSE

    /**
     * Normal and unrecognised values return the same bitmap object; every other case returns a new
     * bitmap built from the full source.
     */
    fun apply(bitmap: Bitmap, orientation: Int): Bitmap {
        val matrix = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.setRotate(90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.setRotate(180f)
            // A rotation of -90 degrees is the same as 270.
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.setRotate(-90f)
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.setScale(-1f, 1f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.setScale(1f, -1f)
            // Transpose is a 90 degree turn followed by a horizontal mirror; postScale applies the
            // mirror after the rotation.
            ExifInterface.ORIENTATION_TRANSPOSE -> {
                matrix.setRotate(90f)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_TRANSVERSE -> {
                matrix.setRotate(-90f)
                matrix.postScale(-1f, 1f)
            }
            else -> return bitmap
        }
        // The final true turns on filtering for the transformed pixels. For quarter turns the
        // result's width and height are swapped.
        return Bitmap.createBitmap(
            bitmap,
            0,
            0,
            bitmap.width,
            bitmap.height,
            matrix,
            true,
        )
    }
}
