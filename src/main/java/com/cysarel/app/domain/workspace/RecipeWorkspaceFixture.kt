/*
 * Bundles a recipe workspace's inputs and works out, once at construction, whether it can be
 * submitted and what its per-100 g calories text is.
 */
package com.cysarel.app.domain.workspace

import com.cysarel.app.domain.recipes.RecipeUnitCaloriesCalculator

data class RecipeWorkspaceFixture(
    val coverLabel: String,
    val titlePlaceholder: String,
    val generatedName: String,
    val manualVisibleTitle: String,
    val ingredients: List<RecipeWorkspaceIngredient>,
    val submitState: RecipeWorkspaceSubmitState,
    val confettiTriggerCount: Int,
    val coverImagePath: String? = null
) {
    val hasCover: Boolean = coverLabel.isNotBlank()
    val visibleTitleForSave: String = manualVisibleTitle.trim()
    /**
     * Needs a cover label, a nonblank trimmed manual title (generatedName is ignored) and a
     * non-empty ingredient list in which every item is complete.
     */
    val canSubmit: Boolean = hasCover &&
        visibleTitleForSave.isNotBlank() &&
        ingredients.isNotEmpty() &&
        ingredients.all { it.isCompleteForLocalSave }
    /**
     * Ingredients with no caloriesPer100g are skipped, so their grams never reach the calculator.
     */
    val unitCaloriesPer100gText: String = RecipeUnitCaloriesCalculator.displayText(
        ingredients.mapNotNull { ingredient ->
            ingredient.caloriesPer100g?.let {
                RecipeUnitCaloriesCalculator.Entry(
                    it,
                    ingredient.grams
                )
            }
        }
    )
}
