/*
 * Holds a slimmer favorite record than the canonical snapshot: the flag, lwwCounter, lwwWriterId
 * and updatedAt, with no favoriteId, changeId or deletion time.
 */
package com.cysarel.app.data.local.entities

import java.time.Instant
import java.util.UUID

data class FavoriteLocalProjectionEntity(
    val projectionKey: String,
    val ownerUserId: UUID,
    val targetType: String,
    val targetId: UUID,
    val isFavorite: Boolean,
    val lwwCounter: Long,
    val lwwWriterId: UUID,
    val updatedAt: Instant
) {
    companion object {
        /**
         * The prefix differs from the canonical snapshot key, so keys built from the same inputs
         * never match.
         */
        fun key(
            ownerUserId: UUID,
            targetType: String,
            targetId: UUID,
        ): String = "favorite-local::$ownerUserId::$targetType::$targetId"
    }
}
