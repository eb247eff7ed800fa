package com.cysarel.app.domain.workspace

data class WorkspaceScaleInfoFixture(
    val kind: WorkspaceScaleFixtureKind,
    val title: String,
    val message: String,
    val displayWeightGrams: Double?,
    val primaryActionLabel: String,
    val secondaryActionLabel: String?,
) {
    /**
     * This is computed once at construction and is null when no weight is displayed.
     */
    val weightLabel: String? = displayWeightGrams?.let { "${formatWorkspaceGrams(it)} g" }
}
