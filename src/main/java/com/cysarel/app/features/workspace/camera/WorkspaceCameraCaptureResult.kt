/*
 * Models a camera capture as either a captured photo file with its time and optional weight in
 * grams, or a failed capture that still names its file; routeTo pairs only successful captures
 * with a destination.
 */
package com.cysarel.app.features.workspace.camera

import java.io.File
import java.time.Instant

sealed interface WorkspaceCameraCaptureResult {
    val source: File

    data class Captured(
        override val source: File,
        val capturedAt: Instant,
        val capturedWeightGrams: Double?,
    ) : WorkspaceCameraCaptureResult

    data class Failed(
        override val source: File,
    ) : WorkspaceCameraCaptureResult
}

// Failed captures have no route.
internal fun WorkspaceCameraCaptureResult.routeTo(
    destination: WorkspaceCameraCaptureDestination,
): WorkspaceCameraCaptureRoute? {
    return when (this) {
        is WorkspaceCameraCaptureResult.Captured -> WorkspaceCameraCaptureRoute(destination, this)
        is WorkspaceCameraCaptureResult.Failed -> null
    }
}
