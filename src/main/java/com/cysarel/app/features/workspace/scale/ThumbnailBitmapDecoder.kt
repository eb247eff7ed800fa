package com.cysarel.app.features.workspace.scale

import com.cysarel.app.data.files.DisplayImageDecoder

/**
 * Holds one file path so the thumbnail decode can run later without arguments.
 */
internal class ThumbnailBitmapDecoder(
    private val displayDecoder: DisplayImageDecoder,
    private val path: String,
) {
    // Thumbnails are decoded at a fixed 256x256 target size.
    fun decode() = displayDecoder.decodeFile(
        path,
        256,
        256,
    )
}
