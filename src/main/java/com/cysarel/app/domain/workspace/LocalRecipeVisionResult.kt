/*
 * Pairs a successful vision result with its job, owner, media and completion time.
 */
package com.cysarel.app.domain.workspace

import java.time.Instant
import java.util.UUID

data class LocalRecipeVisionResult(
    val jobId: UUID,
    val ownerUserId: UUID,
    val media: LocalMediaReference,
    val completedAt: Instant,
    val result: RecipeVisionSuccessfulResult,
)
