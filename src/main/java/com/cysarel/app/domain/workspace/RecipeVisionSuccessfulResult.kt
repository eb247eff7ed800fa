/*
 * Wraps a successful ingredient-analysis or recipe-naming result in a sealed type whose capability
 * follows from the subtype.
 */
package com.cysarel.app.domain.workspace

sealed interface RecipeVisionSuccessfulResult {
    val capability: RecipeVisionCapability

    data class IngredientAnalysis(
        val result: IngredientAnalysisResult
    ) : RecipeVisionSuccessfulResult {
        /**
         * This is fixed for each subtype, so it can't disagree with the wrapped result's kind.
         */
        override val capability: RecipeVisionCapability =
            RecipeVisionCapability.IngredientAnalysis

        init {
            // An unsuccessful result makes require throw IllegalArgumentException, so a failure
            // can't be stored as a success.
            require(result.success) { "Stored ingredient analysis result must be successful." }
        }
    }

    data class RecipeNaming(
        val result: RecipeNamingResult
    ) : RecipeVisionSuccessfulResult {
        override val capability: RecipeVisionCapability =
            RecipeVisionCapability.RecipeNaming

        init {
            // Same rule as the ingredient case, applied to naming results.
            require(result.success) { "Stored recipe naming result must be successful." }
        }
    }
}
