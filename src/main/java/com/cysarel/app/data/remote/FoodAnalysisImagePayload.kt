/*
 * Holds the image for a food analysis request and rejects bad input at construction with
 * FoodAnalysisRequestValidationException.
 */
package com.cysarel.app.data.remote

import java.io.File

/** Image bytes and metadata sent with a food analysis request. */
data class FoodAnalysisImagePayload(
    val bytes: ByteArray,
    val mimeType: String,
    val fileName: String,
) {
    init {
        if (bytes.size == 0) {
            throw FoodAnalysisRequestValidationException("Food analysis image bytes must not be empty.")
        }
        if (!mimeType.startsWith("image/")) {
            throw FoodAnalysisRequestValidationException("Food analysis image MIME type must be an image.")
        }
        // File(fileName).name drops any directory part, so "a/b.jpg" yields "b.jpg" and fails this
        // check; a blank name fails too.
        if (File(fileName).name != fileName || fileName.isBlank()) {
            throw FoodAnalysisRequestValidationException("Food analysis image file name must be normalized.")
        }
    }
}
