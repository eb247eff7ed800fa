/*
 * Holds one completed job's payload string with its job id, owner and completion time.
 */
package com.cysarel.app.data.local.entities

import java.time.Instant
import java.util.UUID

data class RecipeVisionResultEntity(
    val jobId: UUID,
    val ownerUserId: UUID,
    val capabilityRaw: String,
    val mediaKey: String,
    val payloadJson: String,
    val completedAt: Instant
)
