package com.cysarel.app.data.local

import com.cysarel.app.data.local.dao.MealSyncDao
import com.cysarel.app.data.local.entities.MealSyncCursorEntity
import com.cysarel.app.data.remote.MealCanonicalSnapshot
import com.cysarel.app.domain.meals.MealCanonicalCursorState
import com.cysarel.app.domain.meals.MealSyncCursor
import java.util.UUID

class MealCanonicalDownloadRepository(
    val dao: MealSyncDao,
) {
    suspend fun applySnapshot(
        snapshot: MealCanonicalSnapshot,
        owner: UUID,
    ): Int {
        // All checks run before any write, so a rejected snapshot leaves local data untouched.
        // require throws IllegalArgumentException.
        require(snapshot.checkpoint >= 0)
        // No meal may carry a changeId above the checkpoint it is stored under.
        require(snapshot.meals.all { it.meal.changeId in 0..snapshot.checkpoint })
        // Duplicate meal ids in one snapshot are rejected rather than applied twice.
        require(snapshot.meals.map { it.meal.id }.distinct().size == snapshot.meals.size)
        snapshot.meals.forEach { aggregate ->
            applyAggregate(
                owner,
                aggregate,
                aggregate.meal.operationId,
            )
        }
        val remoteIds = snapshot.meals.map { it.meal.id }.toSet()
        // Local meals absent from the snapshot and without pending changes are marked deleted.
        dao.mealsForOwner(owner).filter { it.id !in remoteIds }.forEach { local ->
            if (dao.pendingForMeal(owner, local.id).isEmpty()) {
                // An existing deletedAt is kept. Otherwise the last updatedAt serves as the
                // deletion time.
                dao.upsertMeal(local.copy(deletedAt = local.deletedAt ?: local.updatedAt))
            }
        }
        val existing = dao.cursorFor(owner) ?: MealSyncCursor.initial.let { initial ->
            MealSyncCursorEntity(owner, initial.updatedAt, initial.id, initial.updatedAtRaw)
        }
        // Clears any earlier invalidation and stores the snapshot checkpoint as the canonical
        // position.
        val cursor = existing.copy(
            bootstrapCompletedAt = 1,
            canonicalCheckpoint = snapshot.checkpoint,
            cursorState = MealCanonicalCursorState.Valid.storageValue,
            invalidationReason = null,
        )
        dao.upsertCursor(cursor)
        return snapshot.meals.size
    }
}
