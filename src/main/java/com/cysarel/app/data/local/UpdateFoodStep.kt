/*
 * Saves an edited food, then touches its meal, both through the myDay DAO. The food carries the
 * LWW stamp; the meal only gets a new updated_at.
 */
package com.cysarel.app.data.local

import com.cysarel.app.data.local.entities.FoodEntity
import com.cysarel.app.data.local.entities.MealEntity
import com.cysarel.app.domain.meals.MealLwwStamp
import java.time.Instant
import java.util.UUID

/** Edit a food -- the LWW-stamped food row plus a meal `updated_at` bump. */
internal suspend fun updateFoodStep(
    repository: MealFoodWriteRepository,
    updated: FoodEntity,
    meal: MealEntity,
    now: Instant,
    operationId: UUID,
    stamp: MealLwwStamp,
) {
    // The food's updatedAt is not set here; it keeps whatever the caller put into updated.
    repository.database.myDayDao().upsertFood(
        updated.copy(
            lwwCounter = stamp.counter,
            lwwWriterId = stamp.writerId,
            lastOperationId = operationId,
        ),
    )
    // The meal keeps its LWW fields and deleted_at; only updated_at moves to now.
    repository.database.myDayDao().upsertMeal(meal.copy(updatedAt = now))
}
