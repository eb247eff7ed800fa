/*
 * Describes how recovering a job ended: with a typed ingredient analysis or naming result, or as
 * Deferred or Failed, which carry no data.
 */
package com.cysarel.app.data.local

import com.cysarel.app.domain.workspace.IngredientAnalysisResult
import com.cysarel.app.domain.workspace.RecipeNamingResult

sealed interface RecipeVisionRecoveryOutcome {
    data class IngredientResult(val result: IngredientAnalysisResult) : RecipeVisionRecoveryOutcome
    data class NamingResult(val result: RecipeNamingResult) : RecipeVisionRecoveryOutcome
    data object Deferred : RecipeVisionRecoveryOutcome
    data object Failed : RecipeVisionRecoveryOutcome
}
