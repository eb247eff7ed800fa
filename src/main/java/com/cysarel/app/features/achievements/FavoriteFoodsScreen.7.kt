package com.cysarel.app.features.achievements

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.cysarel.app.core.designsystem.calbankRoundedFontFamily
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.domain.meals.FoodPortionServingOption
import com.cysarel.app.domain.meals.LocalFavoriteFood
import com.cysarel.app.domain.recipes.LocalSavedRecipe
import com.cysarel.app.shared.ui.segmented.SlidingSegmentedPickerConfiguration
import com.cysarel.app.shared.ui.shelf.DetentedShelfDetent

@Composable
internal fun FavoritePortionPickerLabel(
    option: FoodPortionServingOption,
    selected: Boolean,
    configuration: SlidingSegmentedPickerConfiguration,
) {
    // Configured colors win; otherwise fall back to the theme colors.
    val labelColor = when {
        selected &&
            configuration.selectedTextColor != Color.Unspecified -> {
            configuration.selectedTextColor
        }
        !selected &&
            configuration.unselectedTextColor != Color.Unspecified -> {
            configuration.unselectedTextColor
        }
        selected -> {
            MaterialTheme.colorScheme.onSurface
        }
        else -> {
            // The theme fallback for an unselected label is dimmed to 72% alpha, so it reads
            // weaker than the selected one.
            MaterialTheme.colorScheme.onSurfaceVariant
                .copy(
                    alpha = 0.72f,
                )
        }
    }

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = option.servingTitle,
            color = labelColor,
            fontWeight = FontWeight.Bold,
            fontFamily = calbankRoundedFontFamily,
            maxLines = 1,
            style = if (option.servingTitle.length > 3) {
                CalbankTypeScale.button.style
            } else {
                CalbankTypeScale.headline.style
            }.copy(
                fontFeatureSettings = "tnum",
            ),
        )

        // The second line appears only when the option has a portion title.
        option.portionTitle?.let { portionTitle ->
            Text(
                text = portionTitle,
                color = if (selected) {
                    // The selected portion line is shown at 85% alpha, so it sits below the title.
                    configuration.selectedTextColor.copy(alpha = 0.85f)
                } else {
                    configuration.unselectedTextColor
                },
                fontWeight = FontWeight.SemiBold,
                fontFamily = calbankRoundedFontFamily,
                maxLines = 1,
                style = CalbankTypeScale.caption2.style.copy(
                    fontFeatureSettings = "tnum",
                ),
            )
        }
    }
}

/**
 * Reading value here subscribes the calling composition to this state.
 */
private fun State<Boolean>.FavoriteFoodsScreen_DzVHIIcLambda2(): Boolean {
    return value
}

private fun State<(Boolean) -> Unit>.FavoriteFoodsScreen_DzVHIIcLambda3(): (Boolean) -> Unit {
    return value
}

/**
 * Each setter below replaces the whole held value instead of editing it in place.
 */
private fun MutableState<List<LocalFavoriteFood>>.FavoriteFoodsScreen_DzVHIIcLambda8(
    value: List<LocalFavoriteFood>,
) {
    this.value = value
}

private fun MutableState<List<LocalSavedRecipe>>.FavoriteFoodsScreen_DzVHIIcLambda11(
    value: List<LocalSavedRecipe>,
) {
    this.value = value
}

private fun MutableState<String>.FavoriteFoodsScreen_DzVHIIcLambda20(
    value: String,
) {
    this.value = value
}

private fun MutableState<FavoriteDisplayItem?>.FavoriteFoodsScreen_DzVHIIcLambda23(
    value: FavoriteDisplayItem?,
) {
    this.value = value
}

private fun MutableState<String>.FavoriteFoodsScreen_DzVHIIcLambda26(
    value: String,
) {
    this.value = value
}

private fun MutableState<Set<String>>.FavoriteFoodsScreen_DzVHIIcLambda29(
    value: Set<String>,
) {
    this.value = value
}

private fun MutableState<DetentedShelfDetent?>.FavoriteFoodsScreen_DzVHIIcLambda36(
    value: DetentedShelfDetent?,
) {
    this.value = value
}

private fun MutableState<FoodPortionServingOption>.FavoriteAddSheetLambda2(
    value: FoodPortionServingOption,
) {
    this.value = value
}
