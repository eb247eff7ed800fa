/*
 * Records a food being attached to a meal using two upserts on the same DAO. The first writes a
 * live relation row carrying the caller's LWW stamp and operation id. The second moves the meal's
 * updated_at to now.
 */
package com.cysarel.app.data.local

import com.cysarel.app.data.local.dao.MealSyncDao
import com.cysarel.app.data.local.entities.MealEntity
import com.cysarel.app.data.local.entities.MealFoodRelationEntity
import com.cysarel.app.domain.meals.MealLwwStamp
import java.time.Instant
import java.util.UUID

/** Attach a food to a meal -- a relation row plus the meal `updated_at` bump. */
internal suspend fun attachFoodStep(
    dao: MealSyncDao,
    mealId: UUID,
    foodId: UUID,
    ownerUserId: UUID,
    relation: MealFoodRelationEntity?,
    now: Instant,
    meal: MealEntity,
    operationId: UUID,
    stamp: MealLwwStamp,
) {
    // An existing relation keeps its original creation time; only a new meal-food pair uses now.
    val createdAt = relation?.createdAt ?: now
    // Setting deletedAt to null revives a relation that had been tombstoned.
    dao.upsertRelations(
        listOf(
            MealFoodRelationEntity(
                mealId = mealId,
                foodId = foodId,
                ownerUserId = ownerUserId,
                createdAt = createdAt,
                updatedAt = now,
                deletedAt = null,
                lwwCounter = stamp.counter,
                lwwWriterId = stamp.writerId,
                lastOperationId = operationId,
            ),
        ),
    )
    // The meal gets no new LWW stamp here; only updated_at changes.
    dao.upsertMeal(meal.copy(updatedAt = now))
}
