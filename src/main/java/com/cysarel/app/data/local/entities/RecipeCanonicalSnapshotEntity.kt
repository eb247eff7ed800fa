/*
 * Immutable per-owner recipe snapshot that stores the aggregate as JSON alongside change, revision
 * and lww counters.
 */
package com.cysarel.app.data.local.entities

import java.time.Instant
import java.util.UUID

data class RecipeCanonicalSnapshotEntity(
    val snapshotKey: String,
    val ownerUserId: UUID,
    val recipeId: UUID,
    val changeId: Long,
    val serverRevision: Long,
    val lwwCounter: Long,
    val lwwWriterId: UUID,
    val aggregateJson: String,
    val updatedAt: Instant
) {
    companion object {
        /**
         * Joins both UUID strings, e.g. recipe-canonical::<owner>::<recipe>; nothing here ties
         * snapshotKey to this result.
         */
        fun key(ownerUserId: UUID, recipeId: UUID): String {
            return "recipe-canonical::$ownerUserId::$recipeId"
        }
    }
}
