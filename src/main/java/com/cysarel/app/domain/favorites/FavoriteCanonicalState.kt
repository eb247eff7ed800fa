/*
 * Records whether one owner has a food or recipe target marked as favorite, with a comparable
 * stamp, change id and lifecycle times.
 */
package com.cysarel.app.domain.favorites

import java.time.Instant
import java.util.UUID

data class FavoriteCanonicalState(
    val favoriteId: UUID,
    val ownerUserId: UUID,
    val targetType: FavoriteCanonicalTargetType,
    val targetId: UUID,
    val isFavorite: Boolean,
    val changeId: Long,
    val stamp: FavoriteLwwStamp,
    val createdAt: Instant,
    val updatedAt: Instant,
    val deletedAt: Instant?
)
