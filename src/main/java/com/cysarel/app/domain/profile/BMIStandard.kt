/*
 * Holds two sets of BMI band cutoffs; bmi computes a value from height and weight, categoryFor
 * maps it onto BMICategory with the chosen standard's bounds, and Who is the default.
 */
package com.cysarel.app.domain.profile

import kotlin.math.pow

enum class BMIStandard(
    val normalUpperBound: Double,
    val overweightUpperBound: Double,
    val idealBmi: Double,
) {
    China(
        normalUpperBound = 24.0,
        overweightUpperBound = 28.0,
        idealBmi = 22.0,
    ),
    Who(
        normalUpperBound = 25.0,
        overweightUpperBound = 30.0,
        idealBmi = 21.75,
    ),
    ;

    val normalLowerBound: Double = 18.5

    /**
     * Upper bounds are exclusive: a BMI of 24.0 is Overweight under China but Normal under Who.
     */
    fun categoryFor(bmi: Double): BMICategory = when {
        bmi < normalLowerBound -> BMICategory.Underweight
        bmi < normalUpperBound -> BMICategory.Normal
        bmi < overweightUpperBound -> BMICategory.Overweight
        else -> BMICategory.Obese
    }

    fun bmi(
        heightCentimeters: Double,
        weightKilograms: Double,
    ): Double? {
        if (heightCentimeters <= 0.0 || weightKilograms <= 0.0) {
            return null
        }

        val heightMeters = heightCentimeters / 100.0
        // For example, 170 cm and 65 kg give 65 / 1.7² = 65 / 2.89 ≈ 22.5.
        return weightKilograms / heightMeters.pow(2.0)
    }

    companion object {
        val defaultAppStandard: BMIStandard = Who
    }
}
