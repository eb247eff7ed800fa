/*
 * Tracks an ingredient's recognition state: analyzing, resolved with names and an analysis result,
 * or failed with a reason.
 */
package com.cysarel.app.features.workspace.recipe

import com.cysarel.app.domain.workspace.IngredientAnalysisResult

sealed interface RecipeWorkspaceIngredientRecognition {
    data object Analyzing : RecipeWorkspaceIngredientRecognition

    /**
     * translatedName is nullable, so a resolved ingredient may have no translation.
     */
    data class Resolved(
        val canonicalName: String,
        val translatedName: String?,
        val result: IngredientAnalysisResult,
    ) : RecipeWorkspaceIngredientRecognition

    data class Failed(val reason: RecipeWorkspaceIngredientFailureReason) : RecipeWorkspaceIngredientRecognition
}
