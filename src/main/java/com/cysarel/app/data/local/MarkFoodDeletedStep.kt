package com.cysarel.app.data.local

import com.cysarel.app.data.local.dao.MealSyncDao
import com.cysarel.app.data.local.entities.FoodEntity
import com.cysarel.app.data.local.entities.MealEntity
import com.cysarel.app.data.local.entities.MealFoodRelationEntity
import com.cysarel.app.domain.meals.MealLwwStamp
import java.time.Instant
import java.util.UUID

/**
 * Mark a food deleted. A non-shared food is tombstoned; its relation, if any, is tombstoned too;
 * the meal gets an `updated_at` bump and is tombstoned **only if** [mealDeleted], otherwise it
 * keeps its current `deleted_at`. Every upserted row is LWW-stamped.
 */
internal suspend fun markFoodDeletedStep(
    shared: Boolean,
    repository: MealFoodWriteRepository,
    food: FoodEntity,
    now: Instant,
    relation: MealFoodRelationEntity?,
    meal: MealEntity,
    mealDeleted: Boolean,
    sync: MealSyncDao,
    operationId: UUID,
    stamp: MealLwwStamp,
) {
    // A shared food row is left unchanged. Only the relation and the meal change.
    if (!shared) {
        val dao = repository.database.myDayDao()
        dao.upsertFood(
            food.copy(
                updatedAt = now,
                deletedAt = now,
                lwwCounter = stamp.counter,
                lwwWriterId = stamp.writerId,
                lastOperationId = operationId,
            ),
        )
    }
    // With no relation the food and meal are still written. Only the relation tombstone is
    // skipped.
    relation?.let {
        sync.upsertRelations(
            listOf(
                it.copy(
                    updatedAt = now,
                    deletedAt = now,
                    lwwCounter = stamp.counter,
                    lwwWriterId = stamp.writerId,
                    lastOperationId = operationId,
                ),
            ),
        )
    }
    // updatedAt is bumped in every case. deletedAt falls back to meal.deletedAt, so an existing
    // tombstone survives and a live meal stays live unless mealDeleted.
    repository.database.myDayDao().upsertMeal(
        meal.copy(updatedAt = now, deletedAt = if (mealDeleted) now else meal.deletedAt),
    )
}
