/*
 * Shows a workspace bitmap scaled to fill and cropped to the modifier's bounds. While the bitmap
 * is null, it draws an empty box in the theme's surface variant colour with the same modifier, so
 * the layout keeps its size.
 */
package com.cysarel.app.features.workspace

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale

/**
 * A workspace photo cropped to fill its box; a plain surface stands in until the bitmap loads.
 */
@Composable
fun WorkspaceAiImage(
    bitmap: Bitmap?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
) {
    if (bitmap != null) {
        Image(
            bitmap = bitmap.asImageBitmap(),
            contentDescription = contentDescription,
            modifier = modifier,
            contentScale = ContentScale.Crop,
        )
    } else {
        Box(modifier = modifier.background(MaterialTheme.colorScheme.surfaceVariant))
    }
}
