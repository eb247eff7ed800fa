/*
 * Decodes an image file into a bitmap sized to a fixed 128 by 128 pixel target, returning the
 * decoder's nullable result.
 */
package com.cysarel.app.features.myday

import android.graphics.Bitmap

import com.cysarel.app.data.files.DisplayImageDecoder

internal suspend fun decodeThumbnail(
  displayDecoder: DisplayImageDecoder,
  path: String,
): Bitmap? = displayDecoder.decodeFile(path, targetWidthPx = 128, targetHeightPx = 128)
