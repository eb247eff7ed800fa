/*
 * Carries one locally stored workspace draft photo. foodWarmupCandidates reads its mode, weight,
 * identity, time and capture source to build warmup candidates.
 */
package com.cysarel.app.data.local

import com.cysarel.app.domain.analysis.NormalizedSourceMediaIdentity
import com.cysarel.app.domain.workspace.WorkspaceMode
import com.cysarel.app.domain.workspace.WorkspaceWeightSnapshot
import java.time.Instant
import java.util.UUID

data class WorkspaceDraftPhotoRecord(
    val id: UUID,
    val sourceIdentity: NormalizedSourceMediaIdentity,
    val occurredAt: Instant,
    val captureSource: String,
    val previewPath: String,
    val weightGrams: Double?,
    val weightSnapshot: WorkspaceWeightSnapshot?,
    val mode: WorkspaceMode,
    val ingredientNameOverride: String?,
    val orderIndex: Int
)
