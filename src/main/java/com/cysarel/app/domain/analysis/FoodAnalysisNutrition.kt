/*
 * Holds calories and three macronutrient gram amounts, rejecting any negative value at
 * construction.
 */
package com.cysarel.app.domain.analysis

data class FoodAnalysisNutrition(
    val calories: Double,
    val proteinGrams: Double,
    val carbohydratesGrams: Double,
    val fatGrams: Double,
) {
    init {
        // Zero is allowed; -0.5 or NaN fails this check and throws IllegalArgumentException.
        require(
            listOf(
                calories,
                proteinGrams,
                carbohydratesGrams,
                fatGrams,
            ).all { it >= 0.0 },
        ) {
            "Food analysis nutrition values must not be negative."
        }
    }
}
