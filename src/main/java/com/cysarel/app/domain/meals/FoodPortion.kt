/*
 * Scales nutrient values by a portion coefficient, and falls back to 1.0 whenever the coefficient
 * is unusable.
 */
package com.cysarel.app.domain.meals

data class FoodPortion(
    val coefficient: Double = DEFAULT_COEFFICIENT,
    val label: String? = null
) {
    val normalizedCoefficient: Double = normalizedCoefficient(coefficient)

    fun apply(value: Double?): Double? = value?.times(normalizedCoefficient)

    companion object {
        const val DEFAULT_COEFFICIENT: Double = 1.0

        // Null, NaN, infinite, zero or negative input yields 1.0, so a coefficient of 0.0 or -2.0
        // leaves values unscaled.
        fun normalizedCoefficient(value: Double?): Double {
            return value
                ?.takeIf { it.isFinite() && it > 0.0 }
                ?: DEFAULT_COEFFICIENT
        }
    }
}
