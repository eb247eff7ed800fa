/*
 * Pairs each vision request with the image payload it needs. Ingredient analysis and recipe naming
 * then form a closed set of executable cases that a `when` expression can match exhaustively.
 */
package com.cysarel.app.data.local

import com.cysarel.app.data.remote.IngredientAnalysisImagePayload
import com.cysarel.app.data.remote.RecipeNamingImagePayload
import com.cysarel.app.domain.workspace.IngredientAnalysisRequest
import com.cysarel.app.domain.workspace.RecipeNamingRequest

internal sealed interface RecipeVisionExecutableRequest {
    data class IngredientAnalysis(
        val request: IngredientAnalysisRequest,
        val image: IngredientAnalysisImagePayload,
    ) : RecipeVisionExecutableRequest

    data class RecipeNaming(
        val request: RecipeNamingRequest,
        val image: RecipeNamingImagePayload,
    ) : RecipeVisionExecutableRequest
}
