/*
 * A fixture photo with an optional manual weight: a weight gives an assigned-grams label and a
 * border label, while null gives a missing-weight label and no border label.
 */
package com.cysarel.app.domain.workspace

data class WorkspaceFixturePhoto(
    val id: String,
    val label: String,
    val role: WorkspaceFixturePhotoRole,
    val weightGrams: Double?,
    val status: String,
) {
    val weightLabel: String = weightGrams
        ?.let { "Manual grams assigned: ${formatWorkspaceGrams(it)}" }
        ?: "Photo weight missing"

    val weightedBorderLabel: String? = weightGrams?.let { "Weighted border visible" }
}
