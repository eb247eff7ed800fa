/*
 * Applies a finished food-analysis result to the local Room database inside one transaction. It
 * first checks the stored analysis job: the job must be pending, or already succeeded with its
 * food row missing, and it must match the command's kind, owner and meal. It then finds or creates
 * the meal, writes the food row, queues an image upload in the outbox and marks the job succeeded.
 * An optional asset store gets the canonical image before any rows are written. An optional
 * listener hears about the meal only after a commit that returns Applied.
 */
package com.cysarel.app.data.local

import androidx.room.withTransaction
import com.cysarel.app.data.files.FoodImageLocalAssetStore
import com.cysarel.app.data.local.entities.FoodEntity
import com.cysarel.app.data.local.entities.FoodImageSyncOutboxEntity
import com.cysarel.app.data.local.entities.FoodImageSyncOutboxTaskKey
import com.cysarel.app.data.local.entities.MealEntity
import com.cysarel.app.domain.analysis.AnalysisJobKind
import com.cysarel.app.domain.analysis.AnalysisJobStatus
import com.cysarel.app.domain.analysis.FoodAnalysisCompletionCommand
import com.cysarel.app.domain.analysis.FoodAnalysisCompletionMapper
import com.cysarel.app.domain.analysis.FoodAnalysisImageFormat
import com.cysarel.app.domain.analysis.FoodAnalysisImageStorageReference
import com.cysarel.app.domain.meals.FoodImageReference
import com.cysarel.app.domain.meals.MealType
import java.time.Instant
import java.util.UUID

/**
 * Both collaborators are optional: without localAssetStore no image file is seeded locally, and
 * without onLocalMealChanged no one is notified after a commit.
 */
class FoodAnalysisCompletionRepository(
    private val database: CalbankDatabase,
    private val localAssetStore: FoodImageLocalAssetStore? = null,
    private val onLocalMealChanged: ((UUID, UUID) -> Unit)? = null
) {
    /**
     * Returns Applied with the food id when the result was stored, or Ignored when any guard
     * rejects the command.
     */
    suspend fun complete(command: FoodAnalysisCompletionCommand): FoodAnalysisCompletionPersistence {
        val committed = database.withTransaction {
            val job = database.analysisJobDao().jobById(command.jobId)
                ?: return@withTransaction FoodAnalysisCompletionPersistence.Ignored
            // The food id is derived from the stored job's kind, id and logical request id rather
            // than taken from the command.
            val foodId = foodAnalysisResultFoodId(
                AnalysisJobKind.fromRawValue(job.kindRaw),
                job.id,
                job.logicalRequestId
            )
            // A lookup scoped to the command's owner is tried first, then an unscoped lookup by
            // id, so a food row held under any owner counts as present.
            val ownerScopedFood = command.ownerUserId?.let {
                database.myDayDao().foodById(id = foodId, ownerUserId = it)
            }
            val replayFood = ownerScopedFood
                ?: database.myDayDao().foodById(foodId)
            // A succeeded job whose food row is missing is rebuilt without marking the job again.
            val recoversMissingFood =
                job.statusRaw == AnalysisJobStatus.Succeeded.rawValue && replayFood == null
            // Rejects the command unless the job is pending or being recovered, has one of the two
            // accepted kind strings, and matches both owner and meal exactly (null owner only
            // matches null). For example, a second delivery for a succeeded job whose food row
            // exists is Ignored here.
            if ((job.statusRaw != AnalysisJobStatus.Pending.rawValue && !recoversMissingFood) ||
                job.kindRaw !in setOf("food_analysis", "deferred_instant_pair") ||
                job.ownerUserId != command.ownerUserId ||
                job.mealId != command.mealId
            ) {
                return@withTransaction FoodAnalysisCompletionPersistence.Ignored
            }

            // An existing meal must belong to the same owner.
            val existingMeal = database.myDayDao().mealById(command.mealId)
            val meal = when {
                existingMeal != null -> {
                    if (existingMeal.ownerUserId != command.ownerUserId) {
                        return@withTransaction FoodAnalysisCompletionPersistence.Ignored
                    }
                    existingMeal
                }

                // A missing meal is created only when both owner and meal type are known, with
                // occurredAt used for its time fields; an anonymous completion for a missing meal
                // is Ignored.
                command.ownerUserId != null && command.mealTypeRaw != null -> MealEntity(
                    command.mealId,
                    MealType.fromRaw(command.mealTypeRaw).rawValue,
                    command.occurredAt,
                    null,
                    command.occurredAt,
                    command.occurredAt,
                    null,
                    command.ownerUserId
                )

                else -> return@withTransaction FoodAnalysisCompletionPersistence.Ignored
            }

            val food = FoodAnalysisCompletionMapper.map(command)
            val now = Instant.now()
            // A storage reference exists only for an owned food whose job has a non-blank
            // before-media key. Its format is Avif when a canonical asset came with the command,
            // otherwise Jpeg.
            val reference = food.ownerUserId?.takeIf {
                !job.beforeMediaKey.isNullOrBlank()
            }?.let {
                FoodAnalysisImageStorageReference(
                    ownerUserId = it,
                    analysisJobId = command.jobId,
                    format = if (command.canonicalAsset != null) {
                        FoodAnalysisImageFormat.Avif
                    } else {
                        FoodAnalysisImageFormat.Jpeg
                    }
                )
            }
            val canonicalAsset = command.canonicalAsset
            // The image is published before the database writes. Any failure is rethrown as
            // FoodAnalysisCompletionException, which makes withTransaction roll back and
            // propagates the exception to the caller.
            if (localAssetStore != null && reference != null && canonicalAsset != null) {
                try {
                    localAssetStore.seedFromCanonical(
                        reference = reference.toFoodImageReference(),
                        canonicalAsset = canonicalAsset
                    )
                } catch (exception: Exception) {
                    throw FoodAnalysisCompletionException(
                        "Canonical Food image could not be published to local storage.",
                        exception
                    )
                }
            }
            // Only updatedAt changes on the meal, and it is set to this call's timestamp.
            val localMeal = meal.copy(
                updatedAt = now
            )
            // The pictures list holds the reference's pictureUrl, or is empty when no reference
            // was built.
            val localFood = FoodEntity(
                foodId,
                food.mealId,
                food.displayName,
                food.canonicalName,
                food.description,
                food.canonicalDescription,
                food.ingredients,
                food.canonicalIngredients,
                food.calories,
                food.protein,
                food.carbs,
                food.fat,
                null,
                null,
                null,
                food.weightGrams,
                listOfNotNull(reference?.pictureUrl),
                canonicalAsset?.captureLocation,
                food.captureSource,
                food.occurredAt,
                now,
                weightSource = food.weightSource?.rawValue,
                ownerUserId = food.ownerUserId
            )
            // Owned foods go through MealCanonicalCreationWriter, which is asked to create the
            // meal only when it was built above. Anonymous foods are plainly upserted.
            if (food.ownerUserId != null) {
                MealCanonicalCreationWriter(database).createMealWithFood(
                    owner = food.ownerUserId,
                    meal = localMeal,
                    food = localFood,
                    now = now,
                    createMeal = existingMeal == null
                )
            } else {
                database.myDayDao().upsertMeal(localMeal)
                database.myDayDao().upsertFood(localFood)
            }

            // An outbox entry with attemptCount 0 and nextAttemptAt set to now is queued for the
            // image upload. The media key prefers the canonical asset key. The fallback to
            // beforeMediaKey cannot be null here, because a reference is only built when that key
            // is non-blank.
            if (food.ownerUserId != null && reference != null) {
                val key = FoodImageSyncOutboxTaskKey.forFoodAnalysis(
                    ownerUserId = food.ownerUserId,
                    analysisJobId = command.jobId
                )
                database.foodImageSyncOutboxDao().upsertEntry(
                    FoodImageSyncOutboxEntity(
                        taskKey = key,
                        ownerUserId = food.ownerUserId,
                        mealId = food.mealId,
                        foodId = foodId,
                        analysisJobId = command.jobId,
                        mediaKey = requireNotNull(canonicalAsset?.key ?: job.beforeMediaKey),
                        pictureUrl = reference.pictureUrl,
                        attemptCount = 0,
                        nextAttemptAt = now,
                        lastError = null,
                        createdAt = now,
                        updatedAt = now
                    )
                )
            }
            // On recovery the job is already Succeeded, so the status change is skipped and the
            // rebuilt food is reported as Applied.
            if (recoversMissingFood) {
                return@withTransaction FoodAnalysisCompletionPersistence.Applied(foodId)
            }
            // The pending and succeeded raw values are both passed so the DAO can move the job
            // between them. The returned row count decides the outcome.
            val updatedRows = database.analysisJobDao().markSucceeded(
                id = command.jobId,
                pendingStatus = AnalysisJobStatus.Pending.rawValue,
                succeededStatus = AnalysisJobStatus.Succeeded.rawValue,
                completedAt = now
            )
            // A count of zero means the job was not switched, and the result becomes Ignored.
            if (updatedRows == 0) {
                return@withTransaction FoodAnalysisCompletionPersistence.Ignored
            }
            FoodAnalysisCompletionPersistence.Applied(foodId)
        }
        // The listener runs outside the transaction and only for owned, applied completions.
        if (committed is FoodAnalysisCompletionPersistence.Applied) {
            command.ownerUserId?.let { ownerUserId ->
                try {
                    onLocalMealChanged?.invoke(ownerUserId, command.mealId)
                } catch (exception: Exception) {
                    // Listener failures are ignored; the completion is already committed.
                }
            }
        }
        return committed
    }

    /**
     * Maps the analysis storage reference to a Supabase storage reference with the same bucket and
     * path.
     */
    private fun FoodAnalysisImageStorageReference.toFoodImageReference(): FoodImageReference.SupabaseStorage =
        FoodImageReference.SupabaseStorage(bucket = bucket, path = path)
}
