/*
 * Lists the two lookup kinds; RecipeNamingRequest accepts only RecipeNaming.
 */
package com.cysarel.app.domain.workspace

enum class RecipeVisionCapability {
    IngredientAnalysis,
    RecipeNaming,
}
