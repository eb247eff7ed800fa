/*
 * Reads and writes recipes with their ingredients as RecipeWithIngredients, where Transaction
 * makes Room load each recipe and its ingredient rows in one transaction. Active queries skip rows
 * with deletedAt set. softDeleteRecipe sets deletedAt and pendingSync instead of removing the row.
 */
package com.cysarel.app.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import androidx.room.Transaction
import com.cysarel.app.data.local.entities.RecipeEntity
import com.cysarel.app.data.local.entities.RecipeIngredientEntity
import java.time.Instant
import java.util.UUID

@Dao
interface RecipeDao {
    /**
     * Most recently updated first, with createdAt breaking ties.
     */
    @Transaction @Query("SELECT * FROM recipes WHERE ownerUserId = :ownerUserId AND deletedAt IS NULL ORDER BY updatedAt DESC, createdAt DESC")
    suspend fun activeRecipes(ownerUserId: UUID): List<RecipeWithIngredients>

    /**
     * Null when the recipe is missing, soft-deleted or owned by someone else.
     */
    @Transaction
    @Query("SELECT * FROM recipes WHERE id = :id AND ownerUserId = :ownerUserId AND deletedAt IS NULL LIMIT 1")
    suspend fun activeRecipeById(id: UUID, ownerUserId: UUID): RecipeWithIngredients?

    @Transaction @Query("SELECT * FROM recipes WHERE ownerUserId IS NULL AND deletedAt IS NULL ORDER BY updatedAt ASC, id ASC")
    suspend fun unclaimedActiveRecipes(): List<RecipeWithIngredients>

    /**
     * Delegates to activeRecipes, so it returns the same list.
     */
    @Transaction
    suspend fun recipesForOwner(ownerUserId: UUID): List<RecipeWithIngredients> = activeRecipes(ownerUserId)

    /**
     * There is no deletedAt filter, so recipes soft-deleted by softDeleteRecipe still show up
     * here.
     */
    @Transaction @Query("SELECT * FROM recipes WHERE ownerUserId = :ownerUserId AND pendingSync = 1")
    suspend fun pendingRecipes(ownerUserId: UUID): List<RecipeWithIngredients>

    /**
     * Reads any recipe by id, whatever its owner or deletion state.
     */
    @Transaction @Query("SELECT * FROM recipes WHERE id = :id") suspend fun recipeById(id: UUID): RecipeWithIngredients?
    @Query("UPDATE recipes SET deletedAt = :deletedAt, pendingSync = 1 WHERE id = :id AND ownerUserId = :ownerUserId")
    suspend fun softDeleteRecipe(id: UUID, ownerUserId: UUID, deletedAt: Instant): Int

    /**
     * Only affects recipes not already pending that have a local cover file and no remote cover. It
     * marks them pending, so the cover gets uploaded, then returns the number of rows changed.
     */
    @Query("UPDATE recipes SET pendingSync = 1 WHERE ownerUserId = :ownerUserId AND pendingSync = 0 AND deletedAt IS NULL AND coverImageLocalPath IS NOT NULL AND coverImageRemoteUrl IS NULL")
    suspend fun markMissingRemoteCoversPending(ownerUserId: UUID): Int
    @Upsert suspend fun upsertRecipe(entity: RecipeEntity)
    @Upsert suspend fun upsertRecipeIngredient(entity: RecipeIngredientEntity)
    @Upsert suspend fun upsertRecipeIngredients(entities: List<RecipeIngredientEntity>)
    /**
     * Removes every ingredient of the recipe. To replace the set, call it before
     * upsertRecipeIngredients, or the new rows are removed too.
     */
    @Query("DELETE FROM recipe_ingredients WHERE recipeId = :recipeId") suspend fun deleteIngredientsForRecipe(recipeId: UUID)
}
