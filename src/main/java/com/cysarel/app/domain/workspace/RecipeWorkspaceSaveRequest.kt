/*
 * Gathers a cover path, a title and ingredients for one save, and rejects the request at
 * construction if any of them is missing.
 */
package com.cysarel.app.domain.workspace

data class RecipeWorkspaceSaveRequest(
    val coverImageLocalPath: String,
    val manualTitle: String,
    val ingredients: List<RecipeWorkspaceSaveIngredient>
) {
    /**
     * Only the title is stored trimmed; the cover path is checked for blankness but kept exactly
     * as given.
     */
    val normalizedTitle = manualTitle.trim()

    init {
        require(coverImageLocalPath.isNotBlank()) { "A recipe cover is required." }
        require(normalizedTitle.isNotBlank()) { "A recipe title is required." }
        require(ingredients.isNotEmpty()) { "At least one recipe ingredient is required." }
        // Duplicate or skipped orderIndex values across ingredients are not checked here.
        ingredients.forEach { ingredient ->
            require(ingredient.amountGrams.isFinite() && ingredient.amountGrams >= 0.0) {
                "Recipe ingredient weights must be finite and non-negative."
            }
        }
    }
}
