/*
 * Holds fixed composable lambdas for the favorite shelf demo screen: a white close icon and a
 * serving label for the segmented picker. Both are object properties, so each is created once and
 * shared by every caller.
 */
package com.cysarel.app.features.achievements

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.domain.meals.FoodPortionServingOption
import com.cysarel.app.shared.ui.segmented.SlidingSegmentedPickerConfiguration

internal object ComposableSingletonsFavoriteShelfDemoScreenKt {
    /**
     * The white tint is fixed and ignores the surrounding content colour.
     */
    val closeIcon: @Composable () -> Unit = {
        Icon(
            CalbankIcons.Outlined.close,
            contentDescription = "Close",
            modifier = Modifier.size(24.dp),
            tint = Color.White
        )
    }

    /**
     * Forwards its three picker arguments unchanged to FavoriteShelfServingLabel.
     */
    val servingLabel: @Composable (FoodPortionServingOption, Boolean, SlidingSegmentedPickerConfiguration) -> Unit =
        { option, isSelected, configuration ->
            FavoriteShelfServingLabel(option, isSelected, configuration)
        }
}
