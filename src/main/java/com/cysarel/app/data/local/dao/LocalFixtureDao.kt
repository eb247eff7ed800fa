/*
 * Declares a Room DAO that writes single rows into the meal, food, local work state, draft photo,
 * scale capture and profile tables. It also reads back counts and a few single values from those
 * tables and the recipe tables. Each upsert inserts the row or updates the one already stored
 * under the same primary key.
 */
package com.cysarel.app.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.cysarel.app.data.local.entities.FoodEntity
import com.cysarel.app.data.local.entities.LocalWorkStateEntity
import com.cysarel.app.data.local.entities.MealEntity
import com.cysarel.app.data.local.entities.ProfileEntity
import com.cysarel.app.data.local.entities.ScaleCaptureEntity
import com.cysarel.app.data.local.entities.WorkspaceDraftPhotoEntity

@Dao
interface LocalFixtureDao {
    @Upsert
    suspend fun upsertMeal(entity: MealEntity)

    @Upsert
    suspend fun upsertFood(entity: FoodEntity)

    @Upsert
    suspend fun upsertLocalWorkState(entity: LocalWorkStateEntity)

    @Upsert
    suspend fun upsertWorkspaceDraftPhoto(entity: WorkspaceDraftPhotoEntity)

    @Upsert
    suspend fun upsertScaleCapture(entity: ScaleCaptureEntity)

    @Upsert
    suspend fun upsertProfile(entity: ProfileEntity)

    /**
     * Counts every profile row, and returns 0, not null, on an empty table.
     */
    @Query("SELECT COUNT(*) FROM profiles")
    suspend fun profileCount(): Int

    /**
     * Picks the earliest created profile. Returns null when the table is empty.
     */
    @Query("SELECT name FROM profiles ORDER BY createdAt LIMIT 1")
    suspend fun firstProfileName(): String?

    @Query("SELECT COUNT(*) FROM meals WHERE deletedAt IS NULL")
    suspend fun activeMealCount(): Int

    /**
     * Defaults to the "local-maintenance" row. Null when that row does not exist.
     */
    @Query("SELECT workerClassName FROM local_work_states WHERE id = :id LIMIT 1")
    suspend fun localWorkerClassName(id: String = "local-maintenance"): String?

    @Query("SELECT status FROM local_work_states WHERE id = :id LIMIT 1")
    suspend fun localWorkStatus(id: String = "local-maintenance"): String?

    @Query("SELECT COUNT(*) FROM foods")
    suspend fun foodCount(): Int

    /**
     * Counts every row with no filter, unlike activeRecipeCount, which skips soft-deleted recipes.
     */
    @Query("SELECT COUNT(*) FROM recipe_ingredients")
    suspend fun recipeIngredientCount(): Int

    /**
     * Only recipes that are not soft-deleted are counted.
     */
    @Query("SELECT COUNT(*) FROM recipes WHERE deletedAt IS NULL")
    suspend fun activeRecipeCount(): Int

    /**
     * Counts all rows in scale_captures without any filter.
     */
    @Query("SELECT COUNT(*) FROM scale_captures")
    suspend fun scaleCaptureCount(): Int
}
