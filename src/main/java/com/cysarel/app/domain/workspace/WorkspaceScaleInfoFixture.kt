/*
 * Describes a scale state for display; weightLabel appends g to the formatted grams, or stays null
 * without grams.
 */
package com.cysarel.app.domain.workspace

data class WorkspaceScaleInfoFixture(
    val kind: WorkspaceScaleFixtureKind,
    val title: String,
    val value: String,
    val grams: Double?,
    val primaryAction: String,
    val secondaryAction: String?,
) {
    val weightLabel: String? = grams?.let { "${formatWorkspaceGrams(it)} g" }
}
