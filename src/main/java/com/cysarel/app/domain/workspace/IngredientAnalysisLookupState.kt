/*
 * Models a lookup outcome: still pending, finished with a result, or absent.
 */
package com.cysarel.app.domain.workspace

sealed interface IngredientAnalysisLookupState {
    data object Pending : IngredientAnalysisLookupState
    data class Final(val result: IngredientAnalysisResult) : IngredientAnalysisLookupState
    data object NotFound : IngredientAnalysisLookupState
}
