/*
 * Joins Recipe rows from the database with per-owner favourite and usage data from
 * RecipeLocalInteractionStore to build LocalSavedRecipe values. Deletions go through
 * RecipeCanonicalMutationWriter so they are queued for sync. Favourite and shelf-use marks live
 * only in the interaction store, and this class writes none of them to the database.
 */
package com.cysarel.app.data.local

import com.cysarel.app.data.local.dao.RecipeWithIngredients
import com.cysarel.app.domain.recipes.LocalRecipeIngredient
import com.cysarel.app.domain.recipes.LocalSavedRecipe
import com.cysarel.app.domain.recipes.RecipeIngredientUnit
import com.cysarel.app.domain.recipes.RecipeSource
import java.time.Instant
import java.util.UUID

/** Reads an owner's saved Recipes with their favourite state, and soft-deletes them. */
class RecipeLocalRepository(
    private val database: CalbankDatabase,
    private val localInteractionStore: RecipeLocalInteractionStore,
) {
    suspend fun savedRecipes(ownerUserId: UUID): List<LocalSavedRecipe> {
        // The favourite id set is read once per call and checked for each row. Favourite and
        // shelf-use times are still read separately for each Recipe during mapping.
        val favorites = localInteractionStore.favoriteRecipeIds(ownerUserId)
        return database.recipeDao().activeRecipes(ownerUserId).map { row ->
            row.toLocalSavedRecipe(ownerUserId, row.recipe.id in favorites)
        }
    }

    /**
     * This list is built from savedRecipes, so only active Recipes can appear as favourites.
     */
    suspend fun favoriteRecipes(ownerUserId: UUID): List<LocalSavedRecipe> =
        savedRecipes(ownerUserId).filter(LocalSavedRecipe::isFavorite)

    /** Returns false when the owner holds no such Recipe; otherwise the deletion is queued for sync. */
    suspend fun softDeleteRecipe(recipeId: UUID, ownerUserId: UUID, now: Instant = Instant.now()): Boolean {
        // The active check comes first. An unknown, deleted or foreign Recipe returns false
        // without allocating a stamp or queuing an outbox row.
        if (database.recipeDao().activeRecipeById(recipeId, ownerUserId) == null) return false
        // The soft delete is the writer's local write. The writer then reads the Recipe back by id
        // and encodes what it finds after the delete. The stamp and operation id passed to the
        // lambda are not used by this write.
        RecipeCanonicalMutationWriter(database).write(ownerUserId, recipeId, now) { _, _ ->
            database.recipeDao().softDeleteRecipe(recipeId, ownerUserId, now)
        }
        return true
    }

    /**
     * Only the interaction store is updated, and no outbox row is queued.
     */
    fun markFavoriteUsed(ownerUserId: UUID, recipeId: UUID, now: Instant = Instant.now()) {
        localInteractionStore.markUsed(ownerUserId, recipeId, now)
    }

    private fun RecipeWithIngredients.toLocalSavedRecipe(ownerUserId: UUID, isFavorite: Boolean) = LocalSavedRecipe(
        id = recipe.id,
        visibleTitle = recipe.visibleTitle,
        canonicalTitle = recipe.canonicalTitle,
        description = recipe.description,
        coverImageLocalPath = recipe.coverImageLocalPath,
        coverImageRemoteUrl = recipe.coverImageRemoteUrl,
        servings = recipe.servings,
        totalWeightGrams = recipe.totalWeightGrams,
        source = RecipeSource.fromRaw(recipe.sourceRaw),
        ingredients = ingredients.sortedWith(recipeIngredientOrder).map { ingredient ->
            LocalRecipeIngredient(
                id = ingredient.id,
                orderIndex = ingredient.orderIndex,
                displayName = ingredient.displayName,
                canonicalName = ingredient.canonicalName,
                amount = ingredient.amount,
                unit = RecipeIngredientUnit.fromRaw(ingredient.unitRaw),
                caloriesPer100g = ingredient.caloriesPer100g,
                proteinPer100g = ingredient.proteinPer100g,
                carbsPer100g = ingredient.carbsPer100g,
                fatPer100g = ingredient.fatPer100g,
            )
        },
        createdAt = recipe.createdAt,
        updatedAt = recipe.updatedAt,
        isFavorite = isFavorite,
        favoriteUpdatedAt = localInteractionStore.favoriteUpdatedAt(ownerUserId, recipe.id),
        shelfUsedAt = localInteractionStore.shelfUsedAt(ownerUserId, recipe.id),
    )
}
