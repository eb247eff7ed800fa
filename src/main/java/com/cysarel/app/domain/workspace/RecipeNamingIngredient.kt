/*
 * Names an ingredient for recipe naming; translation and nutrition may be null.
 */
package com.cysarel.app.domain.workspace

data class RecipeNamingIngredient(
    val name: String,
    val translatedName: String?,
    val nutritionPer100Grams: NutritionPer100Grams?,
) {
    init {
        // Empty or whitespace-only names throw.
        require(name.isNotBlank()) { "Recipe naming ingredient name must not be blank." }
    }
}
