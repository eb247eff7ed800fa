/*
 * Gives every unclaimed active recipe to one owner, saves each as pending sync, and returns how
 * many were claimed.
 */
package com.cysarel.app.data.local

import java.time.Instant
import java.util.UUID

class RecipeCanonicalClaimRepository(private val database: CalbankDatabase) {
    suspend fun claim(owner: UUID, now: Instant): Int {
        val rows = database.recipeDao().unclaimedActiveRecipes()
        // With now at 12:00:00.000000000, the third row (index 2) gets 12:00:00.000000002.
        rows.forEachIndexed { index, row ->
            // Distinct timestamp per recipe, in list order.
            val updatedAt = now.plusNanos(index.toLong())
            // A new writer is built for each recipe.
            val writer = RecipeCanonicalMutationWriter(database)
            writer.write(owner, row.recipe.id, updatedAt) { _, _ ->
                with(database.recipeDao()) {
                    upsertRecipe(row.recipe.copy(ownerUserId = owner, pendingSync = true, updatedAt = updatedAt))
                }
            }
        }
        // This is the number of rows read, which is zero when none are unclaimed.
        return rows.size
    }
}
