/*
 * Describes one ingredient analysis of a local image, rejecting construction unless its identity
 * has the IngredientAnalysis capability.
 */
package com.cysarel.app.domain.workspace

data class IngredientAnalysisRequest(
    val identity: RecipeVisionRequestIdentity,
    val image: LocalMediaReference,
    val includeNutrition: Boolean,
    val languageCode: String?,
    val previousIngredientNames: List<String>? = null,
) {
    init {
        require(identity.capability == RecipeVisionCapability.IngredientAnalysis) {
            "Ingredient analysis request must use IngredientAnalysis identity."
        }
        // Whitespace is trimmed before counting, so a padded code can still pass.
        require(languageCode == null || languageCode.trim().length <= 20) {
            "Language code must contain at most 20 characters."
        }
    }
}
