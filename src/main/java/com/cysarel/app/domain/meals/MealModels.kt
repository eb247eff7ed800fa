package com.cysarel.app.domain.meals

/**
 * Returns local nutrition immediately, scaled by the ratio between the new and the current portion.
 *
 * @param coefficient The updated coefficient.
 * @param label The updated label.
 * @return A local nutrition projection with unchanged macro-calorie consistency.
 */
fun LocalFoodDetail.displayedForPortion(
    coefficient: Double,
    label: String
): LocalFoodDetail {
    // Both portions go through FoodPortion, so the ratio compares normalized coefficients. For
    // example, normalized 1.0 to 2.0 doubles 100 calories to 200.
    val oldPortion = FoodPortion(portionCoefficient, portionLabel)
    val newPortion = FoodPortion(coefficient, label)
    val ratio = newPortion.normalizedCoefficient / oldPortion.normalizedCoefficient
    // Every nutrient scales by the same ratio, which keeps macros consistent with calories; a null
    // weight stays null.
    return copy(
        calories = calories * ratio,
        protein = protein * ratio,
        carbs = carbs * ratio,
        fat = fat * ratio,
        fiber = fiber * ratio,
        sugar = sugar * ratio,
        sodium = sodium * ratio,
        weight = weight?.times(ratio),
        portionCoefficient = newPortion.normalizedCoefficient,
        portionLabel = label
    )
}
