/*
 * Maps each recipe cover format to its app-private image format, with LegacyJpeg becoming Jpeg,
 * for image reads and MIME checks.
 */
@file:JvmName("SupabaseRecipeCoverStorageGatewayKt")

package com.cysarel.app.data.remote

import com.cysarel.app.data.files.AppPrivateImageFormat
import com.cysarel.app.domain.recipes.RecipeCoverImageFormat

internal fun RecipeCoverImageFormat.toAppPrivateImageFormat(): AppPrivateImageFormat = when (this) {
    RecipeCoverImageFormat.Avif -> AppPrivateImageFormat.Avif
    RecipeCoverImageFormat.LegacyJpeg -> AppPrivateImageFormat.Jpeg
}
