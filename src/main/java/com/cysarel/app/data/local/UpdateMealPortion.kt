/*
 * Checks a batch portion change, then writes each food through MealCanonicalMutationWriter with a
 * JSON payload and a callback. The callback stores the food with the writer's stamp and operation
 * id, and sets its meal's update time. Any failed check returns a result before anything is
 * written. The changed meal ids go back through the Ref.
 */
package com.cysarel.app.data.local

import com.cysarel.app.data.local.entities.FoodEntity
import com.cysarel.app.domain.meals.MealMutationOperation
import java.time.Instant
import java.util.UUID
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * Applies one portion coefficient and label to every given food, writing each change
 * through the canonical mutation writer and touching the meals the foods belong to.
 */
internal suspend fun MealFoodWriteRepository.updateMealPortion(
    portionCoefficient: Double,
    foodIds: List<UUID>,
    portionLabel: String?,
    changedMealIds: Ref.ObjectRef<List<UUID>>,
    ownerUserId: UUID,
    now: Instant,
): MealFoodWriteResult {
    // Rejects NaN, infinities, zero and negatives.
    if (!portionCoefficient.isFinite() || portionCoefficient <= 0.0) return MealFoodWriteResult.InvalidPortion
    val distinctFoodIds = foodIds.distinct()
    if (distinctFoodIds.isEmpty()) return MealFoodWriteResult.Missing
    val foods = database.myDayDao().foodsByIds(distinctFoodIds)
    // Duplicates are removed first, so [a, a, b] expects two rows; an absent food gives fewer
    // rows.
    if (foods.size != distinctFoodIds.size) return MealFoodWriteResult.Missing
    val mealIds = foods.map(FoodEntity::mealId).distinct()
    // The return inside map leaves the whole function at the first missing meal.
    val meals = mealIds.map { mealId -> database.myDayDao().mealById(mealId) ?: return MealFoodWriteResult.Missing }
    if (foods.any { it.ownerUserId != ownerUserId } ||
        meals.any { it.ownerUserId != ownerUserId }
    ) return MealFoodWriteResult.OwnerMismatch
    // A blank label becomes null and goes into the payload as JSON null.
    val label = portionLabel?.trim()?.takeIf(String::isNotBlank)

    foods.forEach { food ->
        val meal = meals.first { it.id == food.mealId }
        MealCanonicalMutationWriter(database).write(
            ownerUserId=ownerUserId, mealId=meal.id, operation=MealMutationOperation.UpdateFood,
            foodId=food.id, payloadJson=JSONObject().put("portion_coefficient",portionCoefficient).put("portion_label", label ?: JSONObject.NULL).toString(),
            now=now,
        ) { operationId, stamp ->
            database.myDayDao().upsertFood(food.copy(portionCoefficient=portionCoefficient,portionLabel=label,updatedAt=now,lwwCounter=stamp.counter,lwwWriterId=stamp.writerId,lastOperationId=operationId))
            database.myDayDao().upsertMeal(meal.copy(updatedAt=now))
        }
    }
    changedMealIds.element = mealIds
    // Names only the first food and first meal, even when several meals changed.
    return MealFoodWriteResult.Updated(distinctFoodIds.first(), meals.first().id)
}
