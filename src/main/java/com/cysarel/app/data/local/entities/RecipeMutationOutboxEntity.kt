/*
 * Holds one queued recipe mutation as an immutable record: request and local projection as JSON
 * strings, an LWW counter and writer, attempt and completion fields, and nullable server-returned
 * values.
 */
package com.cysarel.app.data.local.entities

import java.time.Instant
import java.util.UUID

/**
 * Equality and copy() cover every field, so changing attempt or completion state means creating a
 * new instance.
 */
data class RecipeMutationOutboxEntity(
    val operationId: UUID,
    val ownerUserId: UUID,
    val recipeId: UUID,
    val lwwCounter: Long,
    val lwwWriterId: UUID,
    val requestPayloadJson: String,
    val localProjectionJson: String,
    val localCoverPath: String?,
    val requiresCoverUpload: Boolean,
    val payloadPreparedAt: Instant?,
    val localUpdatedAt: Instant,
    val attemptCount: Int,
    val nextAttemptAt: Instant,
    val lastAttemptAt: Instant?,
    val lastError: String?,
    val completedAt: Instant?,
    val completionStatus: String?,
    val serverRevision: Long?,
    val serverChangeId: Long?,
    val serverLwwCounter: Long?,
    val serverLwwWriterId: UUID?,
    val createdAt: Instant,
    val updatedAt: Instant,
)
