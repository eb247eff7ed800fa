/*
 * Starts cropping of a picked avatar image. The picked URI is copied into a private source file
 * and an empty crop output file is created. Both files are stored in the caller's states, and then
 * the crop activity is launched with file URIs for both. Any failure along the way is written into
 * the upload state instead of being thrown.
 */
package com.cysarel.app.features.profile

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import java.io.File

/**
 * All three MutableState holders belong to the caller and are written directly, so the caller sees
 * the updates.
 */
internal suspend fun launchAvatarCrop(
    context: Context,
    uri: Uri,
    cropLauncher: ManagedActivityResultLauncher<ProfileAvatarCropRequest, CropImageView.CropResult>,
    avatarSource: MutableState<File?>,
    avatarCropOutput: MutableState<File?>,
    avatarUploadState: MutableState<ProfileAvatarUploadState>,
) {
    // If the copy or the output creation throws, neither file state changes, because both
    // assignments come after them. On any failure, a fallback text is used when the exception has
    // no message.
    runCatching {
        val sourceFile = ProfileAvatarInput.copyToPrivateSource(context, uri)
        val cropOutputFile = ProfileAvatarInput.createCropOutput(context)

        // Set before launch, so both are already in place when a crop result arrives. They stay
        // set even if launch throws.
        avatarSource.value = sourceFile
        avatarCropOutput.value = cropOutputFile

        // The output URI is passed both in the request and as customOutputUri. RESIZE_INSIDE only
        // shrinks, so a 2000px square crop becomes 1080×1080, while a 600px crop stays 600×600.
        cropLauncher.launch(
            ProfileAvatarCropRequest(
                ProfileAvatarInput.uriForFile(context, sourceFile),
                ProfileAvatarInput.uriForFile(context, cropOutputFile),
                // Square crop with an oval overlay, written as a 1080px JPEG into the crop output file.
                CropImageOptions(
                    imageSourceIncludeGallery = false,
                    imageSourceIncludeCamera = false,
                    cropShape = CropImageView.CropShape.OVAL,
                    fixAspectRatio = true,
                    aspectRatioX = 1,
                    aspectRatioY = 1,
                    backgroundColor = Color.BLACK,
                    activityTitle = "",
                    activityMenuIconColor = Color.WHITE,
                    activityMenuTextColor = Color.WHITE,
                    customOutputUri = ProfileAvatarInput.uriForFile(context, cropOutputFile),
                    outputCompressFormat = Bitmap.CompressFormat.JPEG,
                    outputCompressQuality = 100,
                    outputRequestWidth = 1080,
                    outputRequestHeight = 1080,
                    outputRequestSizeOptions = CropImageView.RequestSizeOptions.RESIZE_INSIDE,
                    allowRotation = true,
                    allowFlipping = true,
                    allowCounterRotation = true,
                    cropMenuCropButtonTitle = "Done",
                    activityBackgroundColor = Color.BLACK,
                    toolbarColor = Color.BLACK,
                    toolbarTitleColor = Color.WHITE,
                    toolbarBackButtonColor = Color.WHITE,
                    toolbarTintColor = Color.WHITE,
                ),
            ),
        )
    }.onFailure { error ->
        avatarUploadState.value = ProfileAvatarUploadState.Failed(
            error.message ?: "The selected avatar could not be prepared.",
        )
    }
}
