/*
 * Reports the outcome of one mutation request: a status, the resulting favorite flag, change ID
 * and stamp, and record timestamps, where deletedAt may be null.
 */
package com.cysarel.app.domain.favorites

import java.time.Instant
import java.util.UUID

data class FavoriteCanonicalMutationResult(
    val operationId: UUID,
    val favoriteId: UUID,
    val targetType: FavoriteCanonicalTargetType,
    val targetId: UUID,
    val status: FavoriteCanonicalMutationStatus,
    val isFavorite: Boolean,
    val changeId: Long,
    val stamp: FavoriteLwwStamp,
    val createdAt: Instant,
    val updatedAt: Instant,
    val deletedAt: Instant?,
)
