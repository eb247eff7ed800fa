/*
 * Holds a workspace image bitmap in Compose state, first filled from the loader's peek and then
 * refreshed by an effect that calls load whenever the path, file version or target size changes. A
 * separate helper decides when a thumbnail may be shown.
 */
package com.cysarel.app.features.workspace

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

@Composable
internal fun rememberWorkspaceImageBitmap(
    slotId: String,
    path: String,
    workspaceImageLoader: WorkspaceImageLoader,
    targetWidthPx: Int,
    targetHeightPx: Int
) = run {
    // Size and modification time of the file, so the effect below reloads when it changes on disk.
    val version = workspaceImageLoader.version(path)
    // Path is not a key here, so a new path reuses this state and keeps showing the old bitmap
    // until the effect replaces it.
    val imageBitmap = remember(slotId, targetWidthPx, targetHeightPx) {
        mutableStateOf(
            if (path.isBlank()) null else workspaceImageLoader.peek(path, targetWidthPx, targetHeightPx)
        )
    }
    LaunchedEffect(workspaceImageLoader, path, version, targetWidthPx, targetHeightPx) {
        if (path.isBlank()) {
            imageBitmap.value = null
            return@LaunchedEffect
        }
        val loaded = workspaceImageLoader.load(
            path = path,
            targetWidthPx = targetWidthPx,
            targetHeightPx = targetHeightPx
        )
        // A null result keeps the previous bitmap rather than clearing it.
        if (loaded != null) {
            imageBitmap.value = loaded
        }
    }
    imageBitmap
}

/**
 * Returns false only when display is deferred and no bitmap exists yet.
 */
internal fun shouldRenderWorkspacePhotoThumbnail(
    deferDisplayUntilPreviewReady: Boolean,
    hasBitmap: Boolean
): Boolean = hasBitmap || !deferDisplayUntilPreviewReady
