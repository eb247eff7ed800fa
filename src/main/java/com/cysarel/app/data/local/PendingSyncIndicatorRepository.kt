/*
 * Turns the owner's pending-sync rows into PendingSyncIndicators and emits a new value each time
 * the DAO flow emits.
 */
package com.cysarel.app.data.local

import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class PendingSyncIndicatorRepository(database: CalbankDatabase) {
    private val dao = database.pendingSyncIndicatorDao()

    /**
     * Rows are split by their kind string into insertion-ordered sets. Rows of any other kind are
     * ignored, and a repeated id collapses to one entry.
     */
    fun observe(owner: UUID): Flow<PendingSyncIndicators> = dao.observe(owner).map { rows ->
        PendingSyncIndicators(
            recipeIds = rows.filter { it.kind == "recipe" }.mapTo(LinkedHashSet()) { it.id },
            mealIds = rows.filter { it.kind == "meal" }.mapTo(LinkedHashSet()) { it.id },
            foodIds = rows.filter { it.kind == "food" }.mapTo(LinkedHashSet()) { it.id },
            favoriteFoodIds = rows.filter { it.kind == "favorite_food" }.mapTo(LinkedHashSet()) { it.id },
            favoriteRecipeIds = rows.filter { it.kind == "favorite_recipe" }.mapTo(LinkedHashSet()) { it.id }
        )
    }
}
