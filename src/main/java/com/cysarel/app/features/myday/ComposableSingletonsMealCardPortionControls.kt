/*
 * Keeps one lambda instance that fits the picker's three-argument label slot to
 * MealCardPortionPickerLabel, forwarding the option, selected flag and configuration in the same
 * order.
 */
package com.cysarel.app.features.myday

import androidx.compose.runtime.Composable

import com.cysarel.app.domain.meals.FoodPortionServingOption
import com.cysarel.app.shared.ui.segmented.SlidingSegmentedPickerConfiguration

internal object `ComposableSingletons$MealCardPortionControlsKt` {

    val portionPickerLabel: @Composable (FoodPortionServingOption, Boolean, SlidingSegmentedPickerConfiguration) -> Unit = { option, selected, configuration ->
        MealCardPortionPickerLabel(option, selected, configuration)
    }
}
