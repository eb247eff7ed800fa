/*
 * Describes one ingredient row and works out its display name, status label, formatted numbers and
 * whether it is complete enough to save.
 */
package com.cysarel.app.domain.workspace

import com.cysarel.app.domain.recipes.formatRecipeNumber

data class RecipeWorkspaceIngredient(
    val id: String,
    val state: RecipeWorkspaceIngredientState,
    val canonicalName: String?,
    val translatedName: String?,
    val editableName: String,
    val grams: Double,
    val caloriesPer100g: Double?,
    val proteinPer100g: Double? = null,
    val carbsPer100g: Double? = null,
    val fatPer100g: Double? = null,
    val imagePath: String? = null
) {
    /**
     * A trimmed user edit wins; if it is blank, the translated name and then the canonical name
     * are tried, and only a failed recognition gets a placeholder, otherwise the name is empty.
     */
    val displayName: String = editableName.trim().ifBlank {
        when {
            !translatedName.isNullOrBlank() -> translatedName
            !canonicalName.isNullOrBlank() -> canonicalName
            state == RecipeWorkspaceIngredientState.FailedRecognition -> "Unknown Ingredient"
            else -> ""
        }
    }
    val statusLabel: String = when (state) {
        RecipeWorkspaceIngredientState.Recognized -> "Recognized ingredient"
        RecipeWorkspaceIngredientState.TranslatedName -> "Translated-name ingredient"
        RecipeWorkspaceIngredientState.Analyzing -> "Analyzing ingredient..."
        RecipeWorkspaceIngredientState.FailedRecognition -> "Recognition failed"
    }
    val gramsText: String = formatRecipeNumber(grams)
    /**
     * A missing calorie value shows as "--".
     */
    val rowCaloriesText: String = caloriesPer100g?.let(::formatRecipeNumber) ?: "--"
    /**
     * An Analyzing row, or a row whose display name is empty, blocks the fixture's canSubmit.
     */
    val isCompleteForLocalSave: Boolean =
        state != RecipeWorkspaceIngredientState.Analyzing && displayName.isNotBlank()
}
