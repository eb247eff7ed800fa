/*
 * Soft-deletes a meal by upserting a copy with updated_at and deleted_at both set to now, stamped
 * with the caller's LWW counter, writer id and operation id.
 */
package com.cysarel.app.data.local

import com.cysarel.app.data.local.entities.MealEntity
import com.cysarel.app.domain.meals.MealLwwStamp
import java.time.Instant
import java.util.UUID

/** Mark a meal deleted. */
internal suspend fun markMealDeletedStep(
    repository: MealFoodWriteRepository,
    meal: MealEntity,
    now: Instant,
    operationId: UUID,
    stamp: MealLwwStamp,
) {
    // An upsert, not a delete: the row stays as a stamped tombstone.
    repository.database.myDayDao().upsertMeal(
        meal.copy(
            updatedAt = now,
            deletedAt = now,
            lwwCounter = stamp.counter,
            lwwWriterId = stamp.writerId,
            lastOperationId = operationId,
        ),
    )
}
