/*
 * Holds one analysis ingredient. Construction throws IllegalArgumentException for a blank name or
 * a negative weight, but zero grams is allowed.
 */
package com.cysarel.app.domain.analysis

data class FoodAnalysisIngredient(
    val name: String,
    val translatedName: String?,
    val weightGrams: Double,
    val nutrition: FoodAnalysisNutrition?,
) {
    init {
        require(name.isNotBlank()) { "Food analysis ingredient name must not be blank." }
        require(weightGrams >= 0.0) { "Food analysis ingredient weight must not be negative." }
    }
}
