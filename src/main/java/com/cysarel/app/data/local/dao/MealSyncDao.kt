package com.cysarel.app.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.cysarel.app.data.local.entities.FoodEntity
import com.cysarel.app.data.local.entities.FoodLocalizationEntity
import com.cysarel.app.data.local.entities.MealEntity
import com.cysarel.app.data.local.entities.MealFoodRelationEntity
import com.cysarel.app.data.local.entities.MealMutationWriterStateEntity
import com.cysarel.app.data.local.entities.MealSyncCursorEntity
import com.cysarel.app.data.local.entities.MealSyncOutboxEntity
import java.time.Instant
import java.util.UUID

@Dao
interface MealSyncDao {
    @Upsert
    suspend fun upsertMeal(entity: MealEntity)

    @Upsert
    suspend fun upsertFoods(entities: List<FoodEntity>)

    @Upsert
    suspend fun upsertLocalizations(entities: List<FoodLocalizationEntity>)

    @Upsert
    suspend fun upsertRelations(entities: List<MealFoodRelationEntity>)

    @Upsert
    suspend fun upsertCursor(entity: MealSyncCursorEntity)

    @Upsert
    suspend fun upsertWriterState(entity: MealMutationWriterStateEntity)

    @Upsert
    suspend fun upsertOutboxEntry(entity: MealSyncOutboxEntity)

    /**
     * Unlike `mealForUser`, this lookup is not restricted to an owner.
     */
    @Query("SELECT * FROM meals WHERE client_meal_id = :mealId")
    suspend fun mealById(mealId: UUID): MealEntity?

    @Query("SELECT * FROM meals WHERE client_meal_id = :mealId AND owner_user_id = :ownerUserId")
    suspend fun mealForUser(mealId: UUID, ownerUserId: UUID): MealEntity?

    @Query("SELECT * FROM meals WHERE owner_user_id = :ownerUserId")
    suspend fun mealsForOwner(ownerUserId: UUID): List<MealEntity>

    /**
     * Active means `deleted_at` is NULL. Soft-deleted meals stay in the table.
     */
    @Query("SELECT * FROM meals WHERE owner_user_id = :ownerUserId AND deleted_at IS NULL")
    suspend fun activeMealsForUser(ownerUserId: UUID): List<MealEntity>

    @Query("SELECT * FROM foods WHERE id = :foodId")
    suspend fun foodById(foodId: UUID): FoodEntity?

    @Query("SELECT * FROM foods WHERE owner_user_id = :ownerUserId AND meal_id = :mealId")
    suspend fun foodsForMeal(ownerUserId: UUID, mealId: UUID): List<FoodEntity>

    /**
     * Hard delete of the meal's food rows, scoped to both owner and meal.
     */
    @Query("DELETE FROM foods WHERE owner_user_id = :ownerUserId AND meal_id = :mealId")
    suspend fun deleteFoodsForMeal(ownerUserId: UUID, mealId: UUID)

    @Query("SELECT * FROM food_localizations WHERE owner_user_id = :ownerUserId AND food_id = :foodId")
    suspend fun localizationsForFood(ownerUserId: UUID, foodId: UUID): List<FoodLocalizationEntity>

    @Query("DELETE FROM food_localizations WHERE owner_user_id = :ownerUserId AND food_id = :foodId")
    suspend fun deleteLocalizationsForFood(ownerUserId: UUID, foodId: UUID)

    @Query("SELECT * FROM meal_foods WHERE owner_user_id = :ownerUserId AND meal_id = :mealId")
    suspend fun relationsForMeal(ownerUserId: UUID, mealId: UUID): List<MealFoodRelationEntity>

    /**
     * A relation counts as active while `removed_at` is NULL.
     */
    @Query("SELECT * FROM meal_foods WHERE owner_user_id = :ownerUserId AND food_id = :foodId AND removed_at IS NULL")
    suspend fun activeRelationsForFood(ownerUserId: UUID, foodId: UUID): List<MealFoodRelationEntity>

    @Query("DELETE FROM meal_foods WHERE owner_user_id = :ownerUserId AND meal_id = :mealId")
    suspend fun deleteRelationsForMeal(ownerUserId: UUID, mealId: UUID)

    @Query("DELETE FROM meal_foods WHERE owner_user_id = :ownerUserId AND meal_id = :mealId AND food_id = :foodId")
    suspend fun deleteRelation(ownerUserId: UUID, mealId: UUID, foodId: UUID)

    /**
     * Returns at most one cursor per owner.
     */
    @Query("SELECT * FROM meal_sync_cursors WHERE owner_user_id = :ownerUserId")
    suspend fun cursorFor(ownerUserId: UUID): MealSyncCursorEntity?

    @Query("SELECT * FROM meal_mutation_writer_state WHERE id = 0")
    suspend fun writerState(): MealMutationWriterStateEntity?

    @Query("SELECT * FROM meal_sync_outbox WHERE owner_user_id = :ownerUserId AND local_task_key = :taskKey")
    suspend fun outboxByKey(ownerUserId: UUID, taskKey: String): MealSyncOutboxEntity?

    @Query(
        """
        SELECT * FROM meal_sync_outbox
        WHERE owner_user_id = :ownerUserId AND earliest_run_at <= :now
        ORDER BY logical_clock ASC, local_task_key ASC
        """,
    )
    /**
     * `earliest_run_at` equal to `now` counts as due. Ties on `logical_clock` are broken by
     * `local_task_key`, so the order is stable between calls.
     */
    suspend fun dueOutboxEntries(ownerUserId: UUID, now: Instant): List<MealSyncOutboxEntity>

    @Query(
        """
        SELECT * FROM meal_sync_outbox
        WHERE owner_user_id = :ownerUserId AND target_id = :mealId AND payload_hash IS NULL
        ORDER BY logical_clock ASC, local_task_key ASC
        """,
    )
    /**
     * Only entries with no `payload_hash` are returned, in the same order as `dueOutboxEntries`.
     */
    suspend fun pendingForMeal(ownerUserId: UUID, mealId: UUID): List<MealSyncOutboxEntity>

    /**
     * Both task key and owner must match, so the same key under another owner is left alone.
     */
    @Query("DELETE FROM meal_sync_outbox WHERE local_task_key = :taskKey AND owner_user_id = :ownerUserId")
    suspend fun deleteOutboxEntry(taskKey: String, ownerUserId: UUID)

    @Query(
        """
        UPDATE meal_sync_cursors
        SET
            meal_updated_before = :raw,
            meal_updated_before_id = :id,
            updated_at = :updatedAt
        WHERE owner_user_id = :ownerUserId
        """,
    )
    /**
     * Only updates an existing cursor row. If the owner has no cursor, nothing is written and no
     * error is raised.
     */
    suspend fun updateLegacyCursor(ownerUserId: UUID, updatedAt: Instant, raw: String, id: UUID)
}
