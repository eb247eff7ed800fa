/*
 * Declares the Room DAO behind meal syncing: upserts and lookups for meals, their foods, food
 * localizations and meal-food relations, plus the per-owner sync cursor, one writer-state row and
 * an outbox of sync tasks. Apart from mealById, foodById and writerState, each query also filters
 * on ownerUserId, so a wrong owner id finds or deletes nothing. Meals and relations are
 * soft-deleted through deletedAt, and the active queries skip such rows, while the DELETE queries
 * here remove rows outright. Outbox entries are read in createdAt, lwwCounter and taskKey order.
 */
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
     * Matches on id alone, while mealForUser adds the owner check.
     */
    @Query("SELECT * FROM meals WHERE id = :mealId LIMIT 1")
    suspend fun mealById(mealId: UUID): MealEntity?

    @Query("SELECT * FROM meals WHERE id = :mealId AND ownerUserId = :ownerUserId LIMIT 1")
    suspend fun mealForUser(mealId: UUID, ownerUserId: UUID): MealEntity?

    @Query("SELECT * FROM meals WHERE ownerUserId = :ownerUserId ORDER BY id")
    suspend fun mealsForOwner(ownerUserId: UUID): List<MealEntity>

    /**
     * Active means `deletedAt` is NULL. Soft-deleted meals stay in the table.
     */
    @Query("SELECT * FROM meals WHERE ownerUserId = :ownerUserId AND deletedAt IS NULL ORDER BY date ASC")
    suspend fun activeMealsForUser(ownerUserId: UUID): List<MealEntity>

    /**
     * Looks up by id alone, without the owner filter that foodsForMeal applies.
     */
    @Query("SELECT * FROM foods WHERE id = :foodId")
    suspend fun foodById(foodId: UUID): FoodEntity?

    @Query("SELECT * FROM foods WHERE mealId = :mealId AND ownerUserId = :ownerUserId ORDER BY id")
    suspend fun foodsForMeal(ownerUserId: UUID, mealId: UUID): List<FoodEntity>

    /**
     * Removes the rows outright, and only those belonging to ownerUserId.
     */
    @Query("DELETE FROM foods WHERE mealId = :mealId AND ownerUserId = :ownerUserId")
    suspend fun deleteFoodsForMeal(ownerUserId: UUID, mealId: UUID)

    /**
     * Ordering by langCode makes repeated calls list the localizations in the same order.
     */
    @Query("SELECT * FROM food_localizations WHERE ownerUserId = :ownerUserId AND foodId = :foodId ORDER BY langCode")
    suspend fun localizationsForFood(ownerUserId: UUID, foodId: UUID): List<FoodLocalizationEntity>

    @Query("DELETE FROM food_localizations WHERE foodId = :foodId AND ownerUserId = :ownerUserId")
    suspend fun deleteLocalizationsForFood(ownerUserId: UUID, foodId: UUID)

    /**
     * Unlike activeRelationsForFood, this query also returns soft-deleted relations.
     */
    @Query("SELECT * FROM meal_food_relations WHERE mealId = :mealId AND ownerUserId = :ownerUserId ORDER BY foodId")
    suspend fun relationsForMeal(ownerUserId: UUID, mealId: UUID): List<MealFoodRelationEntity>

    /**
     * A relation counts as active while `deletedAt` is NULL.
     */
    @Query("SELECT * FROM meal_food_relations WHERE foodId = :foodId AND ownerUserId = :ownerUserId AND deletedAt IS NULL")
    suspend fun activeRelationsForFood(ownerUserId: UUID, foodId: UUID): List<MealFoodRelationEntity>

    @Query("DELETE FROM meal_food_relations WHERE mealId = :mealId AND ownerUserId = :ownerUserId")
    suspend fun deleteRelationsForMeal(ownerUserId: UUID, mealId: UUID)

    /**
     * Removes one relation, identified by owner, meal and food together.
     */
    @Query("DELETE FROM meal_food_relations WHERE ownerUserId = :ownerUserId AND mealId = :mealId AND foodId = :foodId")
    suspend fun deleteRelation(ownerUserId: UUID, mealId: UUID, foodId: UUID)

    /**
     * Returns null until a cursor for the owner has been stored with upsertCursor.
     */
    @Query("SELECT * FROM meal_sync_cursors WHERE ownerUserId = :ownerUserId LIMIT 1")
    suspend fun cursorFor(ownerUserId: UUID): MealSyncCursorEntity?

    @Query("SELECT * FROM meal_mutation_writer_state WHERE `key` = 'meal-mutation-writer-state' LIMIT 1")
    suspend fun writerState(): MealMutationWriterStateEntity?

    @Query("SELECT * FROM meal_sync_outbox WHERE ownerUserId = :ownerUserId AND taskKey = :taskKey LIMIT 1")
    suspend fun outboxByKey(ownerUserId: UUID, taskKey: String): MealSyncOutboxEntity?

    @Query(
        """
        SELECT * FROM meal_sync_outbox
        WHERE ownerUserId = :ownerUserId AND nextAttemptAt <= :now
        ORDER BY createdAt ASC, lwwCounter ASC, taskKey ASC
        """,
    )
    /**
     * `nextAttemptAt` equal to `now` counts as due. Ties on `createdAt` are broken by
     * `lwwCounter` and `taskKey`, so the order is stable between calls.
     */
    suspend fun dueOutboxEntries(ownerUserId: UUID, now: Instant): List<MealSyncOutboxEntity>

    /**
     * There is no nextAttemptAt filter here, so entries scheduled for later are included, unlike
     * in dueOutboxEntries.
     */
    @Query(
        """
        SELECT * FROM meal_sync_outbox
        WHERE mealId = :mealId AND ownerUserId = :ownerUserId AND completedAt IS NULL
        ORDER BY createdAt, lwwCounter, taskKey
        """,
    )
    /**
     * Only entries with no `completedAt` are returned, in the same order as `dueOutboxEntries`.
     */
    suspend fun pendingForMeal(ownerUserId: UUID, mealId: UUID): List<MealSyncOutboxEntity>

    /**
     * Takes taskKey before ownerUserId, the reverse of the other owner-scoped methods, so argument
     * order at call sites matters.
     */
    @Query("DELETE FROM meal_sync_outbox WHERE taskKey = :taskKey AND ownerUserId = :ownerUserId")
    suspend fun deleteOutboxEntry(taskKey: String, ownerUserId: UUID)

    /**
     * Changes only an existing cursor row for the owner and never creates one, so with no row
     * nothing is written; a new owner's row has to come from upsertCursor.
     */
    @Query(
        """
        UPDATE meal_sync_cursors
        SET
            lastUpdatedAt = :updatedAt,
            lastUpdatedAtRaw = :raw,
            lastId = :id
        WHERE ownerUserId = :ownerUserId
        """,
    )
    suspend fun updateLegacyCursor(ownerUserId: UUID, updatedAt: Instant, raw: String, id: UUID)
}
