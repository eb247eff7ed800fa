/*
 * Builds the live list of items that still have local changes waiting for the server for one
 * owner, each tagged with a kind. UNION drops duplicate pairs, so a meal with two open outbox rows
 * appears once.
 */
package com.cysarel.app.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import java.util.UUID
import kotlinx.coroutines.flow.Flow

@Dao
interface PendingSyncIndicatorDao {
    /**
     * Foods count only while they lack serverUpdatedAt and their meal lacks serverRevision.
     * food_image_sync_outbox rows count with no completedAt check.
     */
    @Query("""
        SELECT 'recipe' AS kind, id FROM recipes WHERE ownerUserId = :owner AND pendingSync = 1
        UNION SELECT 'recipe', recipeId FROM recipe_mutation_outbox WHERE ownerUserId = :owner AND completedAt IS NULL
        UNION SELECT 'meal', mealId FROM meal_sync_outbox WHERE ownerUserId = :owner AND completedAt IS NULL
        UNION SELECT 'meal', mealId FROM food_image_sync_outbox WHERE ownerUserId = :owner
        UNION SELECT 'food', id FROM foods WHERE ownerUserId = :owner AND serverUpdatedAt IS NULL
            AND mealId IN (SELECT id FROM meals WHERE ownerUserId = :owner AND serverRevision IS NULL)
        UNION SELECT 'favorite_food', targetId FROM favorite_mutation_outbox
            WHERE ownerUserId = :owner AND targetType = 'food' AND completedAt IS NULL
        UNION SELECT 'favorite_recipe', targetId FROM favorite_mutation_outbox
            WHERE ownerUserId = :owner AND targetType = 'recipe' AND completedAt IS NULL
    """)
    fun observe(owner: UUID): Flow<List<PendingSyncIndicatorRow>>
}
