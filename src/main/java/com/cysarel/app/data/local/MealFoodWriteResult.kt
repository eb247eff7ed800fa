/*
 * Lists the outcomes a meal-food write can report: four success variants carry the food and meal
 * ids plus one extra value, while InvalidPortion, Missing and OwnerMismatch report rejected writes
 * with no payload.
 */
package com.cysarel.app.data.local

import java.util.UUID

sealed interface MealFoodWriteResult {
    data class Updated(
        val foodId: UUID,
        val mealId: UUID,
    ) : MealFoodWriteResult

    data class Deleted(
        val foodId: UUID,
        val mealId: UUID,
        val mealDeleted: Boolean,
    ) : MealFoodWriteResult

    data class RecipeAdded(
        val foodId: UUID,
        val mealId: UUID,
        val recipeId: UUID,
    ) : MealFoodWriteResult

    data class FavoriteFoodAdded(
        val foodId: UUID,
        val mealId: UUID,
        val sourceFoodId: UUID,
    ) : MealFoodWriteResult

    data object InvalidPortion : MealFoodWriteResult
    data object Missing : MealFoodWriteResult
    data object OwnerMismatch : MealFoodWriteResult
}
