/*
 * Records a locally stored vision job with its snapshot, timestamps, status and optional failure
 * message.
 */
package com.cysarel.app.domain.workspace

import java.time.Instant
import java.util.UUID

data class LocalRecipeVisionJob(
    val id: UUID,
    val snapshot: RecipeVisionJobSnapshot,
    val createdAt: Instant,
    val updatedAt: Instant,
    val status: RecipeVisionJobStatus,
    val failureMessage: String?,
)
