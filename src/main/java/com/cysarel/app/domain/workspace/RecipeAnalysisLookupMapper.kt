/*
 * Turns a lookup status and an optional result into a typed lookup state, once for ingredient
 * analysis and once for recipe naming, under the same rules. Pending and NotFound must come with
 * no result. Succeeded and Failed must come with one, which is wrapped in Final. Any mismatch
 * throws IllegalArgumentException from require, so callers must pair status and result
 * consistently before mapping.
 */
package com.cysarel.app.domain.workspace

object RecipeAnalysisLookupMapper {
    fun ingredientState(
        status: RecipeVisionLookupStatus,
        result: IngredientAnalysisResult?,
    ): IngredientAnalysisLookupState = when (status) {
        RecipeVisionLookupStatus.Pending -> {
            require(result == null) { "Pending ingredient lookup must not include a final result." }
            IngredientAnalysisLookupState.Pending
        }
        RecipeVisionLookupStatus.NotFound -> {
            require(result == null) { "Not-found ingredient lookup must not include a final result." }
            IngredientAnalysisLookupState.NotFound
        }
        // Failed also becomes Final, so the state alone does not tell success from failure.
        RecipeVisionLookupStatus.Succeeded,
        RecipeVisionLookupStatus.Failed,
        -> {
            require(result != null) { "Final ingredient lookup requires a result." }
            IngredientAnalysisLookupState.Final(result)
        }
    }

    fun recipeNamingState(
        status: RecipeVisionLookupStatus,
        result: RecipeNamingResult?,
    ): RecipeNamingLookupState = when (status) {
        RecipeVisionLookupStatus.Pending -> {
            require(result == null) { "Pending recipe naming lookup must not include a final result." }
            RecipeNamingLookupState.Pending
        }
        RecipeVisionLookupStatus.NotFound -> {
            require(result == null) { "Not-found recipe naming lookup must not include a final result." }
            RecipeNamingLookupState.NotFound
        }
        // As above, Failed yields Final, and the result's success field separates the outcomes.
        RecipeVisionLookupStatus.Succeeded,
        RecipeVisionLookupStatus.Failed,
        -> {
            require(result != null) { "Final recipe naming lookup requires a result." }
            RecipeNamingLookupState.Final(result)
        }
    }
}
