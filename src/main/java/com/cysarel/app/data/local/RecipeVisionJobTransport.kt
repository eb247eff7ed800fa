/*
 * Declares one submission call per recipe vision capability. Each call takes the domain request
 * plus its matching image payload and suspends until a typed result comes back.
 */
package com.cysarel.app.data.local

import com.cysarel.app.data.remote.IngredientAnalysisImagePayload
import com.cysarel.app.data.remote.RecipeNamingImagePayload
import com.cysarel.app.domain.workspace.IngredientAnalysisRequest
import com.cysarel.app.domain.workspace.IngredientAnalysisResult
import com.cysarel.app.domain.workspace.RecipeNamingRequest
import com.cysarel.app.domain.workspace.RecipeNamingResult

interface RecipeVisionJobTransport {
    suspend fun submitIngredient(
        request: IngredientAnalysisRequest,
        image: IngredientAnalysisImagePayload
    ): IngredientAnalysisResult

    suspend fun submitNaming(
        request: RecipeNamingRequest,
        image: RecipeNamingImagePayload
    ): RecipeNamingResult
}
