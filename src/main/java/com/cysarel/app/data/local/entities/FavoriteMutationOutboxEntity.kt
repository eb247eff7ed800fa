/*
 * Holds one immutable record of a queued favorite change for a target, with its counter and writer
 * identifiers, retry timing and error fields, and nullable server-side fields that this class
 * leaves unset by default.
 */
package com.cysarel.app.data.local.entities

import java.time.Instant
import java.util.UUID

/**
 * As a data class with only val properties, equality, hashCode and copy cover all twenty-one
 * constructor fields, so any change means building a new instance, usually with copy.
 */
data class FavoriteMutationOutboxEntity(
    val operationId: UUID,
    val ownerUserId: UUID,
    val targetType: String,
    val targetId: UUID,
    val isFavorite: Boolean,
    val lwwCounter: Long,
    val lwwWriterId: UUID,
    val attemptCount: Int,
    val nextAttemptAt: Instant,
    val lastAttemptAt: Instant?,
    val lastError: String?,
    val completedAt: Instant?,
    val completionStatus: String?,
    val serverFavoriteId: UUID?,
    val serverChangeId: Long?,
    val serverLwwCounter: Long?,
    val serverLwwWriterId: UUID?,
    val serverUpdatedAt: Instant?,
    val serverDeletedAt: Instant?,
    val createdAt: Instant,
    val updatedAt: Instant
)
