/*
 * Holds nutrition totals: calories plus protein, carbohydrate and fat grams.
 */
package com.cysarel.app.domain.health

data class HealthNutritionAggregate(
    val calories: Double,
    val proteinGrams: Double,
    val carbsGrams: Double,
    val fatGrams: Double,
) {
    companion object {
        val zero = HealthNutritionAggregate(0.0, 0.0, 0.0, 0.0)
    }
}
