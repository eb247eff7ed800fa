/*
 * Reads meals for the day and range screens, and reads and writes the foods, meals and calorie
 * goals behind them. Each meal query comes with or without an owner filter, and either as a
 * one-shot suspend call or as a Flow that Room re-runs when the tables it reads change. Every meal
 * list skips soft-deleted rows, returns MealWithFoods sorted by date, and takes two nullable
 * bounds that form a half-open range.
 */
package com.cysarel.app.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.cysarel.app.data.local.entities.FoodEntity
import com.cysarel.app.data.local.entities.MealEntity
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.flow.Flow

@Dao
interface MyDayDao {
    /**
     * A null bound drops that side of the range. With startInclusive 08:00 and endExclusive null,
     * a meal at 08:00 is kept, and so is every later one. With endExclusive 08:00, a meal at
     * exactly 08:00 is left out. Meals of every owner are included.
     */
    @Query(
        """
        SELECT * FROM meals
        WHERE deletedAt IS NULL
            AND (:startInclusive IS NULL OR date >= :startInclusive)
            AND (:endExclusive IS NULL OR date < :endExclusive)
        ORDER BY date ASC
        """
    )
    fun mealsForDayFlow(startInclusive: Instant?, endExclusive: Instant?): Flow<List<MealWithFoods>>

    @Query(
        """
        SELECT * FROM meals
        WHERE deletedAt IS NULL
            AND (:startInclusive IS NULL OR date >= :startInclusive)
            AND (:endExclusive IS NULL OR date < :endExclusive)
        ORDER BY date ASC
        """
    )
    /**
     * This is the one-shot form of the query above, and it returns an empty list when no meal
     * falls in range.
     */
    suspend fun mealsForDay(startInclusive: Instant?, endExclusive: Instant?): List<MealWithFoods>

    /**
     * The range rule is the same, narrowed to meals whose ownerUserId equals the given id. Meals
     * with a null owner never match, because the comparison yields NULL.
     */
    @Query(
        """
        SELECT * FROM meals
        WHERE deletedAt IS NULL
            AND ownerUserId = :ownerUserId
            AND (:startInclusive IS NULL OR date >= :startInclusive)
            AND (:endExclusive IS NULL OR date < :endExclusive)
        ORDER BY date ASC
        """
    )
    fun mealsForDayFlow(
        ownerUserId: UUID,
        startInclusive: Instant?,
        endExclusive: Instant?,
    ): Flow<List<MealWithFoods>>

    @Query(
        """
        SELECT * FROM meals
        WHERE deletedAt IS NULL
            AND ownerUserId = :ownerUserId
            AND (:startInclusive IS NULL OR date >= :startInclusive)
            AND (:endExclusive IS NULL OR date < :endExclusive)
        ORDER BY date ASC
        """
    )
    suspend fun mealsForDay(
        ownerUserId: UUID,
        startInclusive: Instant?,
        endExclusive: Instant?,
    ): List<MealWithFoods>

    /**
     * Its SQL matches mealsForDay without an owner, so a day and a longer range differ only in the
     * bounds the caller passes.
     */
    @Query(
        """
        SELECT * FROM meals
        WHERE deletedAt IS NULL
            AND (:startInclusive IS NULL OR date >= :startInclusive)
            AND (:endExclusive IS NULL OR date < :endExclusive)
        ORDER BY date ASC
        """
    )
    suspend fun mealsForRange(startInclusive: Instant?, endExclusive: Instant?): List<MealWithFoods>

    @Query(
        """
        SELECT * FROM meals
        WHERE deletedAt IS NULL
            AND ownerUserId = :ownerUserId
            AND (:startInclusive IS NULL OR date >= :startInclusive)
            AND (:endExclusive IS NULL OR date < :endExclusive)
        ORDER BY date ASC
        """
    )
    fun mealsForRangeFlow(
        ownerUserId: UUID,
        startInclusive: Instant?,
        endExclusive: Instant?,
    ): Flow<List<MealWithFoods>>

    @Query(
        """
        SELECT * FROM meals
        WHERE deletedAt IS NULL
            AND ownerUserId = :ownerUserId
            AND (:startInclusive IS NULL OR date >= :startInclusive)
            AND (:endExclusive IS NULL OR date < :endExclusive)
        ORDER BY date ASC
        """
    )
    suspend fun mealsForRange(
        ownerUserId: UUID,
        startInclusive: Instant?,
        endExclusive: Instant?,
    ): List<MealWithFoods>

    @Query(
        """
        SELECT * FROM meals
        WHERE deletedAt IS NULL
            AND (:startInclusive IS NULL OR date >= :startInclusive)
            AND (:endExclusive IS NULL OR date < :endExclusive)
        ORDER BY date ASC
        """
    )
    fun mealsForRangeFlow(startInclusive: Instant?, endExclusive: Instant?): Flow<List<MealWithFoods>>

    /**
     * Upsert inserts the food or, when its primary key already exists, updates that row.
     */
    @Upsert
    suspend fun upsertFood(entity: FoodEntity)

    /**
     * Returns null when the food is missing, soft-deleted or held by another owner.
     */
    @Query("SELECT * FROM foods WHERE id = :id AND deletedAt IS NULL AND ownerUserId = :ownerUserId LIMIT 1")
    suspend fun foodById(id: UUID, ownerUserId: UUID): FoodEntity?

    @Query("SELECT * FROM foods WHERE id = :id AND deletedAt IS NULL LIMIT 1")
    suspend fun foodById(id: UUID): FoodEntity?

    @Query(
        """
        SELECT * FROM foods
        WHERE id IN (:ids)
            AND deletedAt IS NULL
            AND ownerUserId = :ownerUserId
        ORDER BY id COLLATE UNICODE
        """
    )
    /**
     * Ids that are missing or soft-deleted are left out, so the list can be shorter than ids. Rows
     * come in id order under UNICODE collation, not in the order of ids.
     */
    suspend fun foodsByIds(ids: List<UUID>, ownerUserId: UUID): List<FoodEntity>

    @Query("SELECT * FROM foods WHERE id IN (:ids) AND deletedAt IS NULL ORDER BY id COLLATE UNICODE")
    suspend fun foodsByIds(ids: List<UUID>): List<FoodEntity>

    /**
     * There is no owner check, and soft-deleted meals read as null.
     */
    @Query("SELECT * FROM meals WHERE id = :id AND deletedAt IS NULL LIMIT 1")
    suspend fun mealById(id: UUID): MealEntity?

    @Upsert
    suspend fun upsertMeal(entity: MealEntity)

    /**
     * Takes the profile id as a String, and returns null when no profile row has that id or its
     * goal is null.
     */
    @Query("SELECT dailyCalorieGoal FROM profiles WHERE id = :ownerUserId LIMIT 1")
    suspend fun dailyCalorieGoal(ownerUserId: String): Int?

    @Query("SELECT dailyCalorieGoal FROM profiles ORDER BY updatedAt DESC LIMIT 1")
    suspend fun latestDailyCalorieGoal(): Int?

    @Query(
        """
        SELECT MIN(date) AS firstMealAt, MAX(date) AS lastMealAt FROM meals
        WHERE ownerUserId = :ownerUserId AND deletedAt IS NULL
        """
    )
    /**
     * An aggregate without GROUP BY yields exactly one row, so when the owner has no active meal
     * both columns come back NULL.
     */
    suspend fun activeMealDateBounds(ownerUserId: UUID): MealDateBounds

    /**
     * Every active meal counts, owned or not.
     */
    @Query(
        """
        SELECT MIN(date) AS firstMealAt, MAX(date) AS lastMealAt FROM meals
        WHERE deletedAt IS NULL
        """
    )
    suspend fun activeMealDateBounds(): MealDateBounds
}
