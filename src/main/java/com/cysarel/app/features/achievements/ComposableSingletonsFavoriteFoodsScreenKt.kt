/*
 * Holds fixed composable lambdas for the favorite foods screen: text and icon contents for the
 * view-details, add-now and unfavorite actions, an OK label, an add-button icon that switches on a
 * submitting flag, and a portion picker label. Each lambda is built once as a property of the
 * object, so every caller that reads it gets the same instance across recompositions.
 */
package com.cysarel.app.features.achievements

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.domain.meals.FoodPortionServingOption
import com.cysarel.app.shared.ui.segmented.SlidingSegmentedPickerConfiguration

internal object ComposableSingletonsFavoriteFoodsScreenKt {
    val viewDetailsLabel: @Composable () -> Unit = {
        Text("View details")
    }

    /**
     * The icons here pass a null content description, so accessibility services skip them and any
     * spoken text must come from elsewhere.
     */
    val viewDetailsIcon: @Composable () -> Unit = {
        Icon(CalbankIcons.Achievements.Info, contentDescription = null)
    }

    val addNowLabel: @Composable () -> Unit = {
        Text("Add now")
    }

    val addNowIcon: @Composable () -> Unit = {
        Icon(CalbankIcons.Achievements.Add, contentDescription = null)
    }

    val unfavoriteLabel: @Composable () -> Unit = {
        Text("Unfavorite")
    }

    val unfavoriteIcon: @Composable () -> Unit = {
        Icon(CalbankIcons.Achievements.Unfavorite, contentDescription = null)
    }

    /**
     * The RowScope receiver means this lambda fits only slots declared with a RowScope receiver,
     * such as a Material button's content.
     */
    val okLabel: @Composable RowScope.() -> Unit = {
        Text("OK")
    }

    // Shows a spinner while the item is being submitted, otherwise the add icon
    val addButtonIcon: @Composable AnimatedContentScope.(Boolean) -> Unit = { submitting ->
        if (submitting) {
            // The spinner is 18dp with a 2dp stroke, smaller than the 24dp icon. It takes
            // LocalContentColor, so it matches the content colour of whatever surrounds it.
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = LocalContentColor.current,
                strokeWidth = 2.dp
            )
        } else {
            // Unlike the other icons in this object, this one carries its own accessibility
            // description.
            Icon(
                CalbankIcons.Achievements.Add,
                contentDescription = "Add to My Day",
                modifier = Modifier.size(24.dp)
            )
        }
    }

    /**
     * Forwards the option, the selected flag and the picker configuration unchanged to
     * FavoritePortionPickerLabel.
     */
    val portionPickerLabel: @Composable (FoodPortionServingOption, Boolean, SlidingSegmentedPickerConfiguration) -> Unit =
        { option, selected, configuration ->
            FavoritePortionPickerLabel(option, selected, configuration)
        }
}
