/*
 * Bundles what one avatar crop needs: the source image, an output location and the cropper
 * options.
 */
package com.cysarel.app.features.profile

import android.net.Uri
import com.canhub.cropper.CropImageOptions

internal data class ProfileAvatarCropRequest(
    val sourceUri: Uri,
    val outputUri: Uri,
    val options: CropImageOptions,
)
