/*
 * Pairs the title text with an optional indicator; a null indicator hides the dot.
 */
package com.cysarel.app.features.workspace

internal data class WorkspaceToolbarTitlePresentation(
    val title: String,
    val scaleIndicator: WorkspaceToolbarScaleIndicator?,
)
