/*
 * Defines loading an avatar bitmap sized to target pixel dimensions, or null.
 */
package com.cysarel.app.data.files

import android.graphics.Bitmap

interface AvatarImageLoader {
    suspend fun load(avatarUrl: String, targetWidthPx: Int, targetHeightPx: Int): Bitmap?
}
