/*
 * Drives the meal card portion picker through pure state transitions. A preview always rescales
 * the committed foods to the chosen option, so repeated previews never compound. Beginning a save
 * closes the popup and marks saving. After that, commit adopts the preview, or restore puts the
 * committed foods back. When the foods disagree on portion, the option falls back to the one
 * closest to 1.0, and the id becomes the mixed id.
 */
package com.cysarel.app.features.myday

import com.cysarel.app.domain.meals.FoodPortion
import com.cysarel.app.domain.meals.FoodPortionServingOption
import com.cysarel.app.domain.meals.LocalFood

// Selection id used when the foods of a meal have different portions.
private const val MixedMealPortionSelectionId = "meal-mixed-portion"

internal fun mealCardPortionInitialState(
    foods: List<LocalFood>,
): MealCardPortionState {
    val commonCoefficient = commonMealPortionCoefficient(foods)

    return MealCardPortionState(
        committedFoods = foods,
        previewFoods = foods,
        selectedOption = FoodPortionServingOption.closestOption(
            coefficient = commonCoefficient ?: 1.0,
        ),
        selectedOptionId = commonCoefficient?.let { coefficient ->
            FoodPortionServingOption.closestOption(coefficient).id
        } ?: MixedMealPortionSelectionId,
    )
}

internal fun mealCardPortionOpen(state: MealCardPortionState): MealCardPortionState =
    state.copy(isExpanded = true)

internal fun mealCardPortionPreview(
    state: MealCardPortionState,
    option: FoodPortionServingOption,
): MealCardPortionState {
    val selectedOptionId = option.id

    val scaledFoods = state.committedFoods.map { food ->
        val currentCoefficient = FoodPortion(
            coefficient = food.portionCoefficient,
            label = food.portionLabel,
        ).normalizedCoefficient

        val targetCoefficient = FoodPortion(
            coefficient = option.coefficient,
            label = option.storedPortionLabel,
        ).normalizedCoefficient

        // For example, with normalized coefficients 0.5 saved and 2.0 targeted, the factor is 4,
        // so 100 kcal becomes 400.
        val factor = targetCoefficient / currentCoefficient

        food.copy(
            calories = food.calories * factor,
            protein = food.protein * factor,
            carbs = food.carbs * factor,
            fat = food.fat * factor,
            fiber = food.fiber * factor,
            sugar = food.sugar * factor,
            sodium = food.sodium * factor,
            weight = food.weight?.times(factor),
            portionCoefficient = targetCoefficient,
            portionLabel = option.storedPortionLabel,
        )
    }

    return state.copy(
        previewFoods = scaledFoods,
        selectedOption = option,
        selectedOptionId = selectedOptionId,
    )
}

internal fun mealCardPortionClose(state: MealCardPortionState): MealCardPortionState =
    state.copy(isExpanded = false)

internal fun mealCardPortionBeginSave(state: MealCardPortionState): MealCardPortionState =
    state.copy(
        isExpanded = false,
        isSaving = true,
    )

/**
 * The preview becomes the committed baseline, so hasPendingChanges turns false.
 */
internal fun mealCardPortionCommit(state: MealCardPortionState): MealCardPortionState =
    state.copy(
        committedFoods = state.previewFoods,
        previewFoods = state.previewFoods,
        isExpanded = false,
        isSaving = false,
    )

/**
 * Discards the preview, re-derives the selection from the committed foods and clears both flags.
 */
internal fun mealCardPortionRestoreCommitted(state: MealCardPortionState): MealCardPortionState {
    val committedCoefficient = commonMealPortionCoefficient(state.committedFoods)

    return state.copy(
        previewFoods = state.committedFoods,
        selectedOption = FoodPortionServingOption.closestOption(
            coefficient = committedCoefficient ?: 1.0,
        ),
        selectedOptionId = committedCoefficient?.let { coefficient ->
            FoodPortionServingOption.closestOption(coefficient).id
        } ?: MixedMealPortionSelectionId,
        isExpanded = false,
        isSaving = false,
    )
}

private fun commonMealPortionCoefficient(
    foods: List<LocalFood>,
): Double? {
    val coefficients = foods.map { food ->
        FoodPortion(
            coefficient = food.portionCoefficient,
            label = food.portionLabel,
        ).normalizedCoefficient
    }

    // An empty list yields null, which callers map to the mixed id.
    val first = coefficients.firstOrNull() ?: return null

    // Every coefficient must lie within 0.0001 of the first; for example, 1.0 and 1.00005 share a
    // value, while 1.0 and 0.5 do not.
    return if (
        coefficients.all { coefficient ->
            kotlin.math.abs(coefficient - first) < 0.0001
        }
    ) {
        first
    } else {
        null
    }
}
