/*
 * Turns a workspace save request into a new Recipe row with its ingredient rows. One lambda writes
 * the rows and runs either in a plain Room transaction or as the local write of
 * RecipeCanonicalMutationWriter. Both paths therefore store identical rows and differ only in the
 * outbox entry and the pendingSync flag.
 */
package com.cysarel.app.data.local

import androidx.room.withTransaction
import com.cysarel.app.data.local.entities.RecipeEntity
import com.cysarel.app.data.local.entities.RecipeIngredientEntity
import com.cysarel.app.domain.recipes.RecipeIngredientUnit
import com.cysarel.app.domain.recipes.RecipeSource
import com.cysarel.app.domain.workspace.RecipeWorkspaceSaveRequest
import java.time.Instant
import java.util.UUID

/**
 * Saves the Recipe workspace as a new Recipe. With an owner the save is queued for sync; without
 * one it stays local until RecipeCanonicalClaimRepository claims it.
 */
class RecipeWorkspaceSaveRepository(private val database: CalbankDatabase) {
    suspend fun save(
        request: RecipeWorkspaceSaveRequest,
        ownerProfileId: UUID?,
        now: Instant = Instant.now(),
    ): RecipeWorkspaceSaveResult {
        // A fresh id is made on every call, so saving the same request twice creates two Recipes.
        val recipeId = UUID.randomUUID()
        // Every ingredient is stored in grams, and the total weight is the sum of their amounts.
        // For example, 120 g and 80 g give 200 g, and an empty list gives 0. Servings is fixed at
        // 1, and both titles take the normalized title.
        val write: suspend () -> Unit = {
            val dao = database.recipeDao()
            dao.upsertRecipe(
                RecipeEntity(
                    id = recipeId,
                    visibleTitle = request.normalizedTitle,
                    canonicalTitle = request.normalizedTitle,
                    description = null,
                    coverImageLocalPath = request.coverImageLocalPath,
                    servings = 1,
                    totalWeightGrams = request.ingredients.sumOf { it.amountGrams },
                    sourceRaw = RecipeSource.Manual.rawValue,
                    ownerUserId = ownerProfileId,
                    pendingSync = ownerProfileId != null,
                    createdAt = now,
                    updatedAt = now,
                    deletedAt = null,
                ),
            )
            dao.upsertRecipeIngredients(
                request.ingredients.map { ingredient ->
                    RecipeIngredientEntity(
                        id = UUID.randomUUID(),
                        recipeId = recipeId,
                        orderIndex = ingredient.orderIndex,
                        displayName = ingredient.normalizedDisplayName,
                        canonicalName = ingredient.normalizedCanonicalName,
                        amount = ingredient.amountGrams,
                        unitRaw = RecipeIngredientUnit.Gram.rawValue,
                        caloriesPer100g = ingredient.caloriesPer100g,
                        proteinPer100g = ingredient.proteinPer100g,
                        carbsPer100g = ingredient.carbsPer100g,
                        fatPer100g = ingredient.fatPer100g,
                        createdAt = now,
                        updatedAt = now,
                    )
                },
            )
        }
        // Without an owner, no stamp is allocated and no outbox row is queued, and pendingSync
        // stays false.
        if (ownerProfileId == null) {
            database.withTransaction { write() }
        } else {
            // The writer reads the Recipe back after write() and fails the transaction if it is
            // missing, so write must keep using recipeId.
            RecipeCanonicalMutationWriter(database).write(ownerProfileId, recipeId, now) { _, _ -> write() }
        }
        return RecipeWorkspaceSaveResult(recipeId)
    }
}
