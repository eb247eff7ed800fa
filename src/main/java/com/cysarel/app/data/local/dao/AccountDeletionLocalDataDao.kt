/*
 * Removes one user's rows from the profile, meal, food, recipe, favorite and job tables of the
 * local Room database. Each query deletes by owner id and returns the number of rows it removed.
 * clearOwnerData runs every query in a single transaction and gathers the counts into an
 * AccountDeletionLocalDataClearResult. Callers that need an all-or-nothing wipe should use
 * clearOwnerData rather than the separate queries.
 */
package com.cysarel.app.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import java.util.UUID

/**
 * Room generates the query bodies, while clearOwnerData is a default method that Room wraps in a
 * transaction. If any delete throws, the deletions already made roll back and no result is
 * returned.
 */
@Dao
interface AccountDeletionLocalDataDao {
    /**
     * profiles is matched on its id as text, so this takes a String rather than a UUID.
     * clearOwnerData passes the UUID's toString() form, which is lowercase and hyphenated.
     */
    @Query("DELETE FROM profiles WHERE id = :ownerUserId")
    suspend fun deleteProfile(ownerUserId: String): Int

    /**
     * Room returns the affected row count for a DELETE, so an owner with nothing queued gives 0
     * rather than an error.
     */
    @Query("DELETE FROM food_image_sync_outbox WHERE ownerUserId = :ownerUserId")
    suspend fun deleteFoodImageSyncOutbox(ownerUserId: UUID): Int

    /**
     * Run alone, outside clearOwnerData, this and every other single delete commits on its own.
     */
    @Query("DELETE FROM meal_sync_outbox WHERE ownerUserId = :ownerUserId")
    suspend fun deleteMealSyncOutbox(ownerUserId: UUID): Int

    @Query("DELETE FROM meal_sync_cursors WHERE ownerUserId = :ownerUserId")
    suspend fun deleteMealSyncCursors(ownerUserId: UUID): Int

    /**
     * In clearOwnerData, localizations are cleared before foods.
     */
    @Query("DELETE FROM food_localizations WHERE ownerUserId = :ownerUserId")
    suspend fun deleteFoodLocalizations(ownerUserId: UUID): Int

    /**
     * In clearOwnerData, relation rows go before both foods and meals, because the arguments run
     * in the order written.
     */
    @Query("DELETE FROM meal_food_relations WHERE ownerUserId = :ownerUserId")
    suspend fun deleteMealFoodRelations(ownerUserId: UUID): Int

    @Query("DELETE FROM foods WHERE ownerUserId = :ownerUserId")
    suspend fun deleteFoods(ownerUserId: UUID): Int

    /**
     * If the owner had 3 meals, mealsDeleted in the result is 3.
     */
    @Query("DELETE FROM meals WHERE ownerUserId = :ownerUserId")
    suspend fun deleteMeals(ownerUserId: UUID): Int

    /**
     * The recipe outbox, snapshots and cursors are all deleted before the recipes table itself.
     */
    @Query("DELETE FROM recipe_mutation_outbox WHERE ownerUserId = :ownerUserId")
    suspend fun deleteRecipeMutationOutbox(ownerUserId: UUID): Int

    @Query("DELETE FROM recipe_canonical_snapshots WHERE ownerUserId = :ownerUserId")
    suspend fun deleteRecipeCanonicalSnapshots(ownerUserId: UUID): Int

    @Query("DELETE FROM recipe_canonical_cursors WHERE ownerUserId = :ownerUserId")
    suspend fun deleteRecipeCanonicalCursors(ownerUserId: UUID): Int

    /**
     * The favorite tables are cleared in a row: outbox, projections, snapshots, then cursors.
     */
    @Query("DELETE FROM favorite_mutation_outbox WHERE ownerUserId = :ownerUserId")
    suspend fun deleteFavoriteMutationOutbox(ownerUserId: UUID): Int

    @Query("DELETE FROM favorite_local_projections WHERE ownerUserId = :ownerUserId")
    suspend fun deleteFavoriteLocalProjections(ownerUserId: UUID): Int

    @Query("DELETE FROM favorite_canonical_snapshots WHERE ownerUserId = :ownerUserId")
    suspend fun deleteFavoriteCanonicalSnapshots(ownerUserId: UUID): Int

    @Query("DELETE FROM favorite_canonical_cursors WHERE ownerUserId = :ownerUserId")
    suspend fun deleteFavoriteCanonicalCursors(ownerUserId: UUID): Int

    /**
     * Recipes are removed only after every recipe and favorite side table in clearOwnerData.
     */
    @Query("DELETE FROM recipes WHERE ownerUserId = :ownerUserId")
    suspend fun deleteRecipes(ownerUserId: UUID): Int

    /**
     * analysis_jobs filters on ownerUserId like the other owner tables here.
     */
    @Query("DELETE FROM analysis_jobs WHERE ownerUserId = :ownerUserId")
    suspend fun deleteAnalysisJobs(ownerUserId: UUID): Int

    /**
     * This is the last delete in clearOwnerData, so its count fills the last field of the result.
     * Running it twice for the same owner returns 0 the second time.
     */
    @Query("DELETE FROM recipe_vision_jobs WHERE ownerUserId = :ownerUserId")
    suspend fun deleteRecipeVisionJobs(ownerUserId: UUID): Int

    // Named arguments are evaluated in the order written, which is the deletion order.
    @Transaction
    suspend fun clearOwnerData(ownerUserId: UUID): AccountDeletionLocalDataClearResult =
        AccountDeletionLocalDataClearResult(
            profilesDeleted = deleteProfile(ownerUserId.toString()),
            foodImageSyncOutboxDeleted = deleteFoodImageSyncOutbox(ownerUserId),
            mealSyncOutboxDeleted = deleteMealSyncOutbox(ownerUserId),
            mealSyncCursorsDeleted = deleteMealSyncCursors(ownerUserId),
            foodLocalizationsDeleted = deleteFoodLocalizations(ownerUserId),
            mealFoodRelationsDeleted = deleteMealFoodRelations(ownerUserId),
            foodsDeleted = deleteFoods(ownerUserId),
            mealsDeleted = deleteMeals(ownerUserId),
            recipeMutationOutboxDeleted = deleteRecipeMutationOutbox(ownerUserId),
            recipeCanonicalSnapshotsDeleted = deleteRecipeCanonicalSnapshots(ownerUserId),
            recipeCanonicalCursorsDeleted = deleteRecipeCanonicalCursors(ownerUserId),
            favoriteMutationOutboxDeleted = deleteFavoriteMutationOutbox(ownerUserId),
            favoriteLocalProjectionsDeleted = deleteFavoriteLocalProjections(ownerUserId),
            favoriteCanonicalSnapshotsDeleted = deleteFavoriteCanonicalSnapshots(ownerUserId),
            favoriteCanonicalCursorsDeleted = deleteFavoriteCanonicalCursors(ownerUserId),
            recipesDeleted = deleteRecipes(ownerUserId),
            analysisJobsDeleted = deleteAnalysisJobs(ownerUserId),
            recipeVisionJobsDeleted = deleteRecipeVisionJobs(ownerUserId),
        )
}
