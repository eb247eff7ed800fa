/*
 * Holds fixed composable content for the food detail screen as lambda values on one object. Each
 * reference returns the same lambda instance rather than building a new one per call. Most entries
 * render a constant label or icon. The portion picker entry takes an option, a selection flag and
 * a picker configuration and passes them unchanged to FoodDetailPortionPickerLabel.
 */
package com.cysarel.app.features.myday

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.domain.meals.FoodPortionServingOption
import com.cysarel.app.shared.ui.segmented.SlidingSegmentedPickerConfiguration

internal object `ComposableSingletons$FoodDetailScreen` {

    val foodNameLabel: @Composable () -> Unit = {
        Text("Food name")
    }

    val removeIngredientIcon: @Composable () -> Unit = {
        Icon(imageVector = CalbankIcons.Outlined.close, contentDescription = "Remove ingredient", modifier = Modifier.size(24.dp))
    }

    /**
     * The RowScope receiver lets these labels fill row-content slots, such as a Material3 button's
     * content parameter.
     */
    val addIngredientLabel: @Composable RowScope.() -> Unit = {
        Text("Add ingredient")
    }

    val cancelEditLabel: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    val saveEditLabel: @Composable RowScope.() -> Unit = {
        Text("Save")
    }

    val portionPickerLabel: @Composable (FoodPortionServingOption, Boolean, SlidingSegmentedPickerConfiguration) -> Unit = { option, isSelected, configuration ->
        FoodDetailPortionPickerLabel(option, isSelected, configuration)
    }
}
