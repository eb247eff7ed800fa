/*
 * Holds calorie and macronutrient amounts for 100 grams and validates them when constructed.
 */
package com.cysarel.app.domain.workspace

data class NutritionPer100Grams(
    val calories: Double,
    val proteinGrams: Double,
    val carbohydratesGrams: Double,
    val fatGrams: Double,
) {
    init {
        // Zero passes, but any negative value throws IllegalArgumentException.
        require(
            listOf(calories, proteinGrams, carbohydratesGrams, fatGrams).all { it >= 0.0 },
        ) { "Nutrition per 100 grams must not be negative." }
    }
}
