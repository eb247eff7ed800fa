/*
 * Holds the meal card picker's saved foods and its rescaled preview foods. It also carries flags
 * for the open popup and for a save in progress.
 */
package com.cysarel.app.features.myday

import com.cysarel.app.domain.meals.FoodPortionServingOption
import com.cysarel.app.domain.meals.LocalFood
import com.cysarel.app.domain.meals.LocalMealGroup

internal data class MealCardPortionState(
    val committedFoods: List<LocalFood>,
    val previewFoods: List<LocalFood>,
    val selectedOption: FoodPortionServingOption,
    val selectedOptionId: String,
    val isExpanded: Boolean = false,
    val isSaving: Boolean = false,
) {
    /**
     * Computed once from list equality when each copy is constructed.
     */
    val hasPendingChanges: Boolean = committedFoods != previewFoods

    fun previewGroup(group: LocalMealGroup): LocalMealGroup =
        group.copy(foods = previewFoods)
}
