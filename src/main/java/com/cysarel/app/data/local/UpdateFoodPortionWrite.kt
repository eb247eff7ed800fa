package com.cysarel.app.data.local

import com.cysarel.app.data.local.entities.FoodEntity
import com.cysarel.app.data.local.entities.MealEntity
import com.cysarel.app.domain.meals.MealLwwStamp
import java.time.Instant
import java.util.UUID

/**
 * Builds the write step for a single food's portion change: stores the food with the new
 * portion and LWW stamp, then bumps the owning meal's update time.
 */
internal fun MealFoodWriteRepository.updateFoodPortionWrite(
    food: FoodEntity,
    portionCoefficient: Double,
    normalizedLabel: String?,
    now: Instant,
    meal: MealEntity,
): suspend (UUID, MealLwwStamp) -> Unit = { operationId, stamp ->
    database.myDayDao().upsertFood(
        food.copy(
            portionCoefficient = portionCoefficient,
            portionLabel = normalizedLabel,
            updatedAt = now,
            lwwCounter = stamp.counter,
            lwwWriterId = stamp.writerId,
            lastOperationId = operationId,
        ),
    )
    database.myDayDao().upsertMeal(meal.copy(updatedAt = now))
}
