/*
 * Suspending contract for saving a photo with its start time and optional weight, and for deleting
 * a record, each reporting an outcome.
 */
package com.cysarel.app.features.workspace.scale

import com.cysarel.app.domain.scale.ScaleCaptureRecord
import java.io.File
import java.time.Instant

interface WorkspaceScaleCaptureStore {
    suspend fun persistPhoto(
        source: File,
        captureStartedAt: Instant,
        displayWeightGrams: Double?,
    ): WorkspaceScaleCaptureOutcome

    suspend fun deleteCapture(record: ScaleCaptureRecord): WorkspaceScaleCaptureOutcome
}
