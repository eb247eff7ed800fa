/*
 * Applies the result of a food-edit reanalysis job to the food row it targets, inside one Room
 * transaction. The job, target food and meal are loaded, checked against the command, and the job
 * is moved from pending to succeeded before any food data is written. The mapped draft then
 * replaces the food's analysed fields, either through a canonical meal mutation with a
 * last-writer-wins stamp or by direct upserts. Once the transaction ends with an applied result,
 * the optional change callback is told which meal changed.
 */
package com.cysarel.app.data.local

import androidx.room.withTransaction
import com.cysarel.app.domain.analysis.AnalysisJobStatus
import com.cysarel.app.domain.analysis.FoodAnalysisCompletionCommand
import com.cysarel.app.domain.analysis.FoodAnalysisCompletionMapper
import com.cysarel.app.domain.meals.MealMutationOperation
import java.time.Instant
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * The optional callback is only invoked after a successful completion, outside the transaction.
 */
class FoodEditReanalysisCompletionRepository(
    private val database: CalbankDatabase,
    private val onLocalMealChanged: ((ownerUserId: UUID, mealId: UUID) -> Unit)? = null,
) {
    /**
     * Returns Ignored for any missing row, mismatched ownership or meal, non-pending job or lost
     * transition, and otherwise returns Applied with the updated food's id.
     */
    suspend fun complete(
        command: FoodAnalysisCompletionCommand,
    ): FoodAnalysisCompletionPersistence {
        val completion = database.withTransaction {
            val job = database.analysisJobDao().jobById(command.jobId)
                ?: return@withTransaction FoodAnalysisCompletionPersistence.Ignored
            val targetFoodId = job.targetFoodId
                ?: return@withTransaction FoodAnalysisCompletionPersistence.Ignored
            val target = database.myDayDao().foodById(targetFoodId)
                ?: return@withTransaction FoodAnalysisCompletionPersistence.Ignored
            val meal = database.myDayDao().mealById(command.mealId)
                ?: return@withTransaction FoodAnalysisCompletionPersistence.Ignored

            // A job must still be pending, be of the food_edit_reanalysis kind, and agree with the
            // command on owner and meal; the food and meal must belong to the same owner and meal,
            // so a command cannot edit another user's or another meal's food.
            if (
                job.statusRaw != AnalysisJobStatus.Pending.rawValue ||
                job.kindRaw != "food_edit_reanalysis" ||
                job.ownerUserId != command.ownerUserId ||
                job.mealId != command.mealId ||
                target.mealId != command.mealId ||
                target.ownerUserId != command.ownerUserId ||
                meal.ownerUserId != command.ownerUserId
            ) {
                return@withTransaction FoodAnalysisCompletionPersistence.Ignored
            }

            val draft = FoodAnalysisCompletionMapper.map(command)
            val now = Instant.now()
            // The pending status is passed as a condition, and a zero result is treated as the job
            // having already left pending, so two completions for one job cannot both write the
            // food.
            val transitioned = database.analysisJobDao().markSucceeded(
                id = command.jobId,
                pendingStatus = AnalysisJobStatus.Pending.rawValue,
                succeededStatus = AnalysisJobStatus.Succeeded.rawValue,
                completedAt = now,
            )
            if (transitioned == 0) {
                return@withTransaction FoodAnalysisCompletionPersistence.Ignored
            }

            // Copying from the stored row keeps its id, meal, owner and previous LWW fields,
            // replacing only analysed content and updatedAt.
            val persistedFood = target.copy(
                name = draft.displayName,
                canonicalName = draft.canonicalName,
                description = draft.description,
                canonicalDescription = draft.canonicalDescription,
                ingredients = draft.ingredients,
                canonicalIngredients = draft.canonicalIngredients,
                calories = draft.calories,
                protein = draft.protein,
                carbs = draft.carbs,
                fat = draft.fat,
                weight = draft.weightGrams,
                captureSource = draft.captureSource,
                dateTime = draft.occurredAt,
                weightSource = draft.weightSource?.rawValue,
                updatedAt = now,
            )
            // The draft's owner, not the command's, decides whether the edit is recorded as a
            // canonical meal mutation.
            val ownerUserId = draft.ownerUserId
            if (ownerUserId != null) {
                // The writer hands the lambda a mutation id and LWW stamp, and the meal and food
                // upserts run there so the stored food carries that stamp and operation id.
                MealCanonicalMutationWriter(database).write(
                    ownerUserId = ownerUserId,
                    mealId = meal.id,
                    operation = MealMutationOperation.UpdateFood,
                    foodId = targetFoodId,
                    payloadJson = JSONObject().apply {
                        put("name", persistedFood.name)
                        // Nullable fields are written as JSON null so each key is always present
                        // in the payload.
                        put("description", persistedFood.description ?: JSONObject.NULL)
                        put("ingredients", JSONArray(persistedFood.ingredients))
                        put("calories", persistedFood.calories)
                        put("protein", persistedFood.protein ?: JSONObject.NULL)
                        put("carbs", persistedFood.carbs ?: JSONObject.NULL)
                        put("fat", persistedFood.fat ?: JSONObject.NULL)
                        put("weight", persistedFood.weight ?: JSONObject.NULL)
                        put("date_time", persistedFood.dateTime.toString())
                        put("capture_source", persistedFood.captureSource ?: JSONObject.NULL)
                        put("weight_source", persistedFood.weightSource ?: JSONObject.NULL)
                    }.toString(),
                    now = now,
                ) { mutationId, stamp ->
                    database.myDayDao().upsertMeal(meal.copy(updatedAt = now))
                    // Store the food with the LWW stamp assigned by the writer.
                    database.myDayDao().upsertFood(
                        persistedFood.copy(
                            lwwCounter = stamp.counter,
                            lwwWriterId = stamp.writerId,
                            lastOperationId = mutationId,
                        ),
                    )
                }
            } else {
                // Without an owner no mutation is recorded, so the food keeps the LWW counter,
                // writer and operation id it already had.
                database.myDayDao().upsertMeal(meal.copy(updatedAt = now))
                database.myDayDao().upsertFood(persistedFood)
            }

            FoodAnalysisCompletionPersistence.Applied(targetFoodId)
        }
        // The callback runs only after the transaction has returned, and only when the command
        // carries an owner; exceptions it throws are swallowed so the completion result is still
        // returned.
        if (completion is FoodAnalysisCompletionPersistence.Applied) {
            command.ownerUserId?.let { ownerUserId ->
                try {
                    onLocalMealChanged?.invoke(ownerUserId, command.mealId)
                } catch (e: Exception) {
                }
            }
        }
        return completion
    }
}
