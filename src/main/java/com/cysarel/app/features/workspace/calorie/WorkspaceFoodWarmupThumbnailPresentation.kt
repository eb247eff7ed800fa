/*
 * Carries a thumbnail's weight label, or null, and whether warmup progress is shown.
 */
package com.cysarel.app.features.workspace.calorie

data class WorkspaceFoodWarmupThumbnailPresentation(
    val weightLabel: String?,
    val showsWarmupProgress: Boolean,
)
