/*
 * Carries one photo to import: its file, target mode, source label and capture time, plus an
 * optional replacement target and scale weight in grams.
 */
package com.cysarel.app.features.workspace

import com.cysarel.app.domain.workspace.WorkspaceMode
import java.io.File
import java.time.Instant

data class WorkspacePhotoIntakeRequest(
    val source: File,
    val mode: WorkspaceMode,
    val captureSource: String,
    val capturedAt: Instant,
    val pickerAssetCreationAt: Instant? = null,
    val replacementTargetId: String? = null,
    val capturedScaleWeightGrams: Double? = null,
)
