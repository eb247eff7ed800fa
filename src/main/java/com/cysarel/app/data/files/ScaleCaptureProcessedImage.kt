/*
 * Holds the image and thumbnail paths of a processed scale capture, with nullable capture time and
 * location.
 */
package com.cysarel.app.data.files

import java.time.Instant

data class ScaleCaptureProcessedImage(
    val imagePath: String,
    val thumbnailPath: String,
    val capturedAt: Instant?,
    val captureLocation: String?,
)
