/*
 * Pairs a decoded bitmap with whether its orientation is already applied.
 */
package com.cysarel.app.data.files

import android.graphics.Bitmap

data class DisplayDecodedImage(
    val bitmap: Bitmap,
    val orientationState: DisplayImageOrientationState,
)
