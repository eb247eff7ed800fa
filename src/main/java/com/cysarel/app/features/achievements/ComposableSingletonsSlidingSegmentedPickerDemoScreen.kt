/*
 * Keeps one shared lambda that draws a food portion picker label by passing the option, its
 * selected flag and the picker configuration straight to FoodPortionPickerLabel.
 */
package com.cysarel.app.features.achievements

import androidx.compose.runtime.Composable
import com.cysarel.app.domain.meals.FoodPortionServingOption
import com.cysarel.app.shared.ui.segmented.SlidingSegmentedPickerConfiguration

internal object ComposableSingletonsSlidingSegmentedPickerDemoScreen {
  @JvmField
  val foodPortionPickerLabel: @Composable (FoodPortionServingOption, Boolean,
      SlidingSegmentedPickerConfiguration) -> Unit =
      { option: FoodPortionServingOption, isSelected: Boolean,
          pickerConfiguration: SlidingSegmentedPickerConfiguration ->
    FoodPortionPickerLabel(option, isSelected, pickerConfiguration)
  }
}
