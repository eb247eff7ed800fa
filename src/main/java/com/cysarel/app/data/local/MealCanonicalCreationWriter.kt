/*
 * Records a new food in a meal as canonical mutations. Optionally, it first records the meal's own
 * creation. Each mutation's callback saves the entity stamped with the new operation id and the
 * stamp's counter and writer id. The meal step always runs before the CreateFood mutation.
 */
package com.cysarel.app.data.local

import com.cysarel.app.data.local.entities.FoodEntity
import com.cysarel.app.data.local.entities.MealEntity
import com.cysarel.app.domain.meals.FoodImagePath
import com.cysarel.app.domain.meals.MealMutationOperation
import org.json.JSONArray
import org.json.JSONObject
import java.time.Instant
import java.util.UUID

class MealCanonicalCreationWriter(private val database: CalbankDatabase) {
    suspend fun createMealWithFood(
        owner: UUID,
        meal: MealEntity,
        food: FoodEntity,
        now: Instant,
        createMeal: Boolean = true,
    ) {
        val mutationWriter = MealCanonicalMutationWriter(database)
        // When createMeal is false, no CreateMeal mutation is written. The stored meal keeps its
        // own lww counter, writer id and last operation id, because only its editable fields are
        // copied over.
        if (createMeal) {
            // Absent notes are written as JSON null, so the CreateMeal payload always carries the
            // type, date and notes keys.
            mutationWriter.write(
                owner,
                meal.id,
                MealMutationOperation.CreateMeal,
                null,
                JSONObject().put("type", meal.typeRaw).put("date", meal.date.toString()).put("notes", meal.notes ?: JSONObject.NULL).toString(),
                now,
            ) { uuid, stamp ->
                database.myDayDao().upsertMeal(meal.copy(lwwCounter = stamp.counter, lwwWriterId = stamp.writerId, lastOperationId = uuid))
            }
        } else {
            // The meal must already exist; refresh its editable fields from the incoming meal.
            val existingMeal = database.mealSyncDao().mealForUser(meal.id, owner)
                ?: throw IllegalArgumentException("An existing Meal is required before creating another Food.")
            database.myDayDao().upsertMeal(
                existingMeal.copy(
                    typeRaw = meal.typeRaw,
                    date = meal.date,
                    notes = meal.notes,
                    updatedAt = meal.updatedAt,
                    deletedAt = meal.deletedAt,
                ),
            )
        }
        // Runs in both branches. The food id is passed as the mutation's second target, alongside
        // the meal id.
        mutationWriter.write(
            owner,
            meal.id,
            MealMutationOperation.CreateFood,
            food.id,
            createFoodPayload(food),
            now,
        ) { uuid, stamp ->
            database.myDayDao().upsertFood(food.copy(lwwCounter = stamp.counter, lwwWriterId = stamp.writerId, lastOperationId = uuid))
        }
    }

    /**
     * Serialises every food field. Each absent optional value becomes JSON null instead of being
     * omitted, so the payload always has the same 18 keys.
     */
    internal fun createFoodPayload(food: FoodEntity): String =
        JSONObject().apply {
            put("name", food.name)
            put("description", food.description ?: JSONObject.NULL)
            put("ingredients", JSONArray(food.ingredients))
            put("calories", food.calories)
            put("protein", food.protein ?: JSONObject.NULL)
            put("carbs", food.carbs ?: JSONObject.NULL)
            put("fat", food.fat ?: JSONObject.NULL)
            put("fiber", food.fiber ?: JSONObject.NULL)
            put("sugar", food.sugar ?: JSONObject.NULL)
            put("sodium", food.sodium ?: JSONObject.NULL)
            put("weight", food.weight ?: JSONObject.NULL)
            // Picture paths are normalised by FoodImagePath.normalizeList before they are stored
            // in the payload.
            put("picture_urls", JSONArray(FoodImagePath.normalizeList(food.pictureUrls)))
            put("date_time", food.dateTime.toString())
            put("portion_coefficient", food.portionCoefficient)
            put("portion_label", food.portionLabel ?: JSONObject.NULL)
            put("weight_source", food.weightSource ?: JSONObject.NULL)
            put("capture_source", food.captureSource ?: JSONObject.NULL)
            put("capture_location", food.captureLocation ?: JSONObject.NULL)
        }.toString()
}
