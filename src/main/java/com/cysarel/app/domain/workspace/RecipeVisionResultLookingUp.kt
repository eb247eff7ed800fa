/*
 * Suspending lookups of ingredient-analysis or recipe-naming state for a request identity.
 */
package com.cysarel.app.domain.workspace

interface RecipeVisionResultLookingUp {
    suspend fun ingredient(identity: RecipeVisionRequestIdentity): IngredientAnalysisLookupState
    suspend fun naming(identity: RecipeVisionRequestIdentity): RecipeNamingLookupState
}
