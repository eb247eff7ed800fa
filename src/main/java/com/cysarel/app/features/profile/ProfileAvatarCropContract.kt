/*
 * Starts the cropper library's crop activity for an avatar and turns its reply into a crop result.
 * The request's source URI and options go into one extra bundle. On return, the result extra is
 * read with the call that fits the API level. A missing result or a cancelled result code both
 * become the library's cancelled result.
 */
package com.cysarel.app.features.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageActivity
import com.canhub.cropper.CropImageView

internal class ProfileAvatarCropContract : ActivityResultContract<ProfileAvatarCropRequest, CropImageView.CropResult>() {
    override fun createIntent(context: Context, input: ProfileAvatarCropRequest): Intent =
        Intent(context, CropImageActivity::class.java).putExtra(
            "CROP_IMAGE_EXTRA_BUNDLE",
            Bundle(2).apply {
                putParcelable("CROP_IMAGE_EXTRA_SOURCE", input.sourceUri)
                putParcelable("CROP_IMAGE_EXTRA_OPTIONS", input.options)
            },
        )

    override fun parseResult(resultCode: Int, intent: Intent?): CropImageView.CropResult {
        val result = intent?.readCropResult()
        // A result delivered with RESULT_CANCELED still counts as cancelled, so callers only need
        // to check for the cancelled result.
        return if (result != null && resultCode != Activity.RESULT_CANCELED) {
            result
        } else {
            @Suppress("DEPRECATION")
            CropImage.CancelledResult
        }
    }

    /**
     * From API 33 the typed overload is used; older versions fall back to the deprecated untyped
     * lookup.
     */
    @Suppress("DEPRECATION")
    private fun Intent.readCropResult(): CropImage.ActivityResult? =
        if (Build.VERSION.SDK_INT >= 33) {
            getParcelableExtra("CROP_IMAGE_EXTRA_RESULT", CropImage.ActivityResult::class.java)
        } else {
            getParcelableExtra("CROP_IMAGE_EXTRA_RESULT")
        }
}
