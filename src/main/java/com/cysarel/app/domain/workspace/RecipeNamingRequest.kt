/*
 * Bundles the inputs for a recipe naming lookup and checks them when constructed.
 */
package com.cysarel.app.domain.workspace

data class RecipeNamingRequest(
    val identity: RecipeVisionRequestIdentity,
    val finalImage: LocalMediaReference,
    val ingredients: List<RecipeNamingIngredient>,
    val languageCode: String?,
) {
    init {
        // An identity for IngredientAnalysis is rejected here.
        require(identity.capability == RecipeVisionCapability.RecipeNaming) {
            "Recipe naming request must use RecipeNaming identity."
        }
        require(ingredients.isNotEmpty()) { "Recipe naming requires at least one ingredient." }
        // The limit is checked after trimming, so surrounding whitespace is allowed, and null
        // skips the check.
        require(languageCode == null || languageCode.trim().length <= 20) {
            "Language code must contain at most 20 characters."
        }
    }
}
