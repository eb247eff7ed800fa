/*
 * Defines a fixed menu of portion choices, each pairing a serving-count title with an optional
 * fraction label and the coefficient applied to food values. The serving and portion factories
 * build every entry. closestOption maps a stored coefficient back to the nearest menu entry after
 * first normalizing it through FoodPortion.
 */
package com.cysarel.app.domain.meals

import kotlin.math.abs

data class FoodPortionServingOption(
    val id: String,
    val servingTitle: String,
    val portionTitle: String?,
    val coefficient: Double
) {
    val storedPortionLabel: String?
        get() = portionTitle

    companion object {
        /**
         * Each coefficient is one over its serving title: 0.75 for "1.33" and about 0.667 for
         * "1.5".
         */
        val all: List<FoodPortionServingOption> = listOf(
            serving(1),
            portion(servingTitle = "1.33", portionTitle = "3/4", coefficient = 3.0 / 4.0),
            portion(servingTitle = "1.5", portionTitle = "2/3", coefficient = 2.0 / 3.0),
            serving(2),
            serving(3),
            serving(4),
            serving(5),
            serving(6),
            serving(8),
            serving(10)
        )

        val defaultOption: FoodPortionServingOption = serving(1)

        /**
         * For example, 0.3 lies nearest 1/3 (distance about 0.033, versus 0.05 for 0.25), so it
         * picks serving-3; an invalid value becomes 1.0 and picks serving-1. On ties, the earlier
         * list entry wins.
         */
        fun closestOption(coefficient: Double): FoodPortionServingOption {
            val normalizedCoefficient = FoodPortion.normalizedCoefficient(coefficient)

            return all.minByOrNull { option ->
                abs(option.coefficient - normalizedCoefficient)
            } ?: defaultOption
        }

        /**
         * Count 1 gets no portion label, so the default option stores a null label.
         */
        fun serving(count: Int): FoodPortionServingOption {
            return FoodPortionServingOption(
                id = "serving-$count",
                servingTitle = count.toString(),
                portionTitle = if (count == 1) null else "1/$count",
                coefficient = 1.0 / count.toDouble()
            )
        }

        fun portion(
            servingTitle: String,
            portionTitle: String,
            coefficient: Double
        ): FoodPortionServingOption {
            return FoodPortionServingOption(
                id = "portion-$portionTitle",
                servingTitle = servingTitle,
                portionTitle = portionTitle,
                coefficient = coefficient
            )
        }
    }
}
