/*
 * Describes one photo captured into the workspace, with its optional weight snapshot, capture mode
 * and identifiers that are derived from its id.
 */
package com.cysarel.app.features.workspace

import com.cysarel.app.domain.workspace.WorkspaceMode
import com.cysarel.app.domain.workspace.WorkspaceWeightSnapshot
import java.time.Instant
import java.util.UUID

/**
 * mealId is a name-based UUID built from the id, so the same id always yields the same mealId.
 * workspaceSlotId also defaults to the id.
 */
data class WorkspacePhoto(
    val id: String,
    val displayPath: String,
    val weightSnapshot: WorkspaceWeightSnapshot? = null,
    val captureSource: String = "embedded_camera",
    val mode: WorkspaceMode = WorkspaceMode.Calorie,
    val ingredientNameOverride: String? = null,
    val occurredAt: Instant = Instant.now(),
    val mealId: UUID = UUID.nameUUIDFromBytes("workspace-meal:$id".toByteArray(Charsets.UTF_8)),
    val workspaceSlotId: String = id,
    val deferDisplayUntilPreviewReady: Boolean = false,
)
