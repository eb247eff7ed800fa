/*
 * Holds the inputs for one recipe vision job, and its init block rejects option combinations that
 * don't fit the identity's capability.
 */
package com.cysarel.app.domain.workspace

import java.util.UUID

data class RecipeVisionJobSnapshot(
    val ownerUserId: UUID,
    val identity: RecipeVisionRequestIdentity,
    val media: LocalMediaReference,
    val includeNutrition: Boolean?,
    val languageCode: String?,
    val namingIngredients: List<RecipeNamingIngredient>?,
    val previousIngredientNames: List<String>? = null
) {
    init {
        when (identity.capability) {
            // Ingredient analysis needs an explicit nutrition flag and takes no naming
            // ingredients, but previous ingredient names are allowed.
            RecipeVisionCapability.IngredientAnalysis -> {
                require(includeNutrition != null)
                require(namingIngredients == null)
            }

            // Naming needs at least one ingredient, so an empty list fails just like null.
            RecipeVisionCapability.RecipeNaming -> {
                require(includeNutrition == null)
                require(!namingIngredients.isNullOrEmpty())
                require(previousIngredientNames == null)
            }
        }
    }
}
