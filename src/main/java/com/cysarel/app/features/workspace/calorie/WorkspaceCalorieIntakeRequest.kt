/*
 * Carries one calorie intake's inputs: a source file, a capture origin and start time, and
 * nullable picker time, replacement target and scale weight.
 */
package com.cysarel.app.features.workspace.calorie

import java.io.File
import java.time.Instant

data class WorkspaceCalorieIntakeRequest(
    val source: File,
    val captureSource: String,
    val captureStartedAt: Instant,
    val pickerAssetCreationAt: Instant?,
    val replacementTargetId: String?,
    val capturedScaleWeight: Double?,
)
