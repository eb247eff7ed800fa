/*
 * Holds a recipe's nutrition totals and formats them as gram text; a missing macro shows as "-".
 */
package com.cysarel.app.features.achievements

import com.cysarel.app.domain.recipes.formatRecipeNumber

data class RecipeNutritionSummary(
    val calories: Double,
    val protein: Double?,
    val carbs: Double?,
    val fat: Double?,
    val weight: Double?,
) {
    /**
     * Computed once at construction, so it matches the weight the instance was built or copied
     * with.
     */
    val weightText: String? = weight?.let { "${formatRecipeDetailRoundedNumber(it)} g" }

    fun macroText(value: Double?): String = value?.let { "${formatRecipeNumber(it)} g" } ?: "-"
}
