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

/**
 * Every lambda here reads no state, so each is built once and the same instance is reused on every
 * recomposition.
 */
internal object `ComposableSingletons$FoodDetailScreen` {

    val `lambda$-1808295527`: @Composable () -> Unit = {
        Text("Food name")
    }

    val `lambda$-1841853787`: @Composable () -> Unit = {
        Icon(imageVector = CalbankIcons.Outlined.close, contentDescription = "Remove ingredient", modifier = Modifier.size(24.dp))
    }

    val `lambda$-688425734`: @Composable RowScope.() -> Unit = {
        Text("Add ingredient")
    }

    val `lambda$-350466914`: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    val `lambda$-1361283567`: @Composable RowScope.() -> Unit = {
        Text("Save")
    }

    /**
     * Label slot for the portion picker. It forwards the option, its selected flag and the picker
     * configuration unchanged to FoodDetailPortionPickerLabel.
     */
    val `lambda$-825349996`: @Composable (FoodPortionServingOption, Boolean, SlidingSegmentedPickerConfiguration) -> Unit = { option, isSelected, configuration ->
        FoodDetailPortionPickerLabel(option, isSelected, configuration)
    }
}
