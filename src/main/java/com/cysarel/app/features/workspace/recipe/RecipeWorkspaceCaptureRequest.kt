/*
 * Bundles a captured source file with its capture timing, optional replacement target and optional
 * scale weight.
 */
package com.cysarel.app.features.workspace.recipe

import com.cysarel.app.domain.workspace.WorkspaceMode
import java.io.File
import java.time.Instant

data class RecipeWorkspaceCaptureRequest(
    val source: File,
    val captureSource: String,
    val captureStartedAt: Instant,
    val pickerAssetCreationAt: Instant?,
    val replacementTargetId: String?,
    val capturedScaleWeight: Double?,
) {
    /**
     * Declared in the body, so it is left out of equals, hashCode, copy and toString.
     */
    val mode: WorkspaceMode = WorkspaceMode.Recipe
}
