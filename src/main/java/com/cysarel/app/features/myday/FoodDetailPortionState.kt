/*
 * Pairs a selected serving option with a displayed and a committed coefficient and label, which
 * may differ. `isOpen` starts false.
 */
package com.cysarel.app.features.myday

import com.cysarel.app.domain.meals.FoodPortionServingOption

data class FoodDetailPortionState(
    val selectedOption: FoodPortionServingOption,
    val displayedCoefficient: Double,
    val displayedLabel: String?,
    val committedCoefficient: Double,
    val committedLabel: String?,
    val isOpen: Boolean = false,
)
