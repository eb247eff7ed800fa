/*
 * Holds the ids of items with unsynced changes and answers checks for single items.
 */
package com.cysarel.app.data.local

import java.util.UUID

data class PendingSyncIndicators(
    val recipeIds: Set<UUID> = emptySet(),
    val mealIds: Set<UUID> = emptySet(),
    val foodIds: Set<UUID> = emptySet(),
    val favoriteFoodIds: Set<UUID> = emptySet(),
    val favoriteRecipeIds: Set<UUID> = emptySet()
) {
    fun recipe(id: UUID): Boolean = id in recipeIds
    /**
     * A food counts as pending when either it or its meal is pending, e.g. any food in a pending
     * meal; a null meal checks only the food.
     */
    fun food(id: UUID, mealId: UUID?): Boolean = id in foodIds || mealId != null && mealId in mealIds
    fun favoriteFood(id: UUID, mealId: UUID?): Boolean = food(id, mealId) || id in favoriteFoodIds
    fun favoriteRecipe(id: UUID): Boolean = recipe(id) || id in favoriteRecipeIds
}
