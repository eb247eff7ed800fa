package com.cysarel.app.data.local

import com.cysarel.app.data.local.dao.MealSyncDao
import com.cysarel.app.data.local.entities.MealEntity
import com.cysarel.app.data.local.entities.MealFoodRelationEntity
import com.cysarel.app.domain.meals.MealLwwStamp
import java.time.Instant
import java.util.UUID

/**
 * Detach a food from a meal. Tombstones the relation row; if it was the last relation the meal
 * tombstones too, otherwise the meal gets an `updated_at` bump and no tombstone.
 */
internal suspend fun detachFoodStep(
    dao: MealSyncDao,
    relation: MealFoodRelationEntity,
    now: Instant,
    meal: MealEntity,
    last: Boolean,
    operationId: UUID,
    stamp: MealLwwStamp,
) {
    // The relation row is tombstoned rather than removed, keeping its createdAt and owner while
    // carrying the new LWW stamp.
    dao.upsertRelations(
        listOf(
            relation.copy(
                updatedAt = now,
                deletedAt = now,
                lwwCounter = stamp.counter,
                lwwWriterId = stamp.writerId,
                lastOperationId = operationId,
            ),
        ),
    )
    // When last is false, deletedAt is set to null, so this also clears any tombstone the meal
    // already had.
    dao.upsertMeal(meal.copy(updatedAt = now, deletedAt = if (last) now else null))
}
