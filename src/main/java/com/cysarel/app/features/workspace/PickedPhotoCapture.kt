/*
 * Adapts a photo picked from the gallery to the shared capture flow and tags its source as
 * photo_picker.
 */
package com.cysarel.app.features.workspace

import androidx.compose.runtime.MutableState
import com.cysarel.app.domain.workspace.WorkspaceMode
import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.time.Instant

fun processPickedPhoto(
    mode: WorkspaceMode,
    scope: CoroutineScope,
    replacementTargetId: MutableState<String?>,
    coordinator: WorkspacePhotoIntakeCoordinator,
    file: File,
    instant: Instant?
) {
    // When the picker gives no timestamp, the current time is used instead, so processCapture
    // always receives a non-null capturedAt.
    processCapture(
        mode = mode,
        scope = scope,
        replacementTargetId = replacementTargetId,
        coordinator = coordinator,
        file = file,
        source = "photo_picker",
        capturedAt = instant ?: Instant.now()
    )
}
