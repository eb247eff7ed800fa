/*
 * Holds a favorite's full stored state: favoriteId, the isFavorite flag, changeId, the lwwCounter
 * and lwwWriterId pair, creation and update times, and a nullable deletedAt.
 */
package com.cysarel.app.data.local.entities

import java.time.Instant
import java.util.UUID

data class FavoriteCanonicalSnapshotEntity(
    val snapshotKey: String,
    val favoriteId: UUID,
    val ownerUserId: UUID,
    val targetType: String,
    val targetId: UUID,
    val isFavorite: Boolean,
    val changeId: Long,
    val lwwCounter: Long,
    val lwwWriterId: UUID,
    val createdAt: Instant,
    val updatedAt: Instant,
    val deletedAt: Instant?
) {
    companion object {
        /**
         * Joins owner, target type and target id with "::" after a fixed prefix, so the same three
         * inputs always give the same snapshotKey.
         */
        fun key(
            ownerUserId: UUID,
            targetType: String,
            targetId: UUID,
        ): String = "favorite-canonical::$ownerUserId::$targetType::$targetId"
    }
}
