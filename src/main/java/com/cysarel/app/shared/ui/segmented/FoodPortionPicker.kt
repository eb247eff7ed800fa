/*
 * Shows every serving option in a sliding segmented picker, marks the one whose id matches
 * selectedID, and turns the picker's id-based selection back into the option it names. Each option
 * is a fixed-width column: a bold serving title and, when present, a smaller portion title. Both
 * are coloured from the picker configuration according to whether the option is selected.
 */
package com.cysarel.app.shared.ui.segmented

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.core.designsystem.calbankRoundedFontFamily
import com.cysarel.app.domain.meals.FoodPortionServingOption

/**
 * Every serving option on a [SlidingSegmentedPicker] in a container rounded by
 * [containerCornerRadius]; each label is [completeWidth] wide, and the option picked is handed to
 * [onSelectionCommitted].
 */
@Composable
fun FoodPortionPicker(
    selectedID: String,
    completeWidth: Dp,
    containerCornerRadius: Dp,
    configuration: SlidingSegmentedPickerConfiguration,
    onSelectionCommitted: (FoodPortionServingOption) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The picker works in ids. onSelectionChange looks the id up in the same option list and calls
    // onSelectionCommitted only when an option matches, so an unknown id commits nothing.
    SlidingSegmentedPicker(
        items = FoodPortionServingOption.all,
        selection = selectedID,
        itemId = FoodPortionServingOption::id,
        onSelectionChange = { id ->
            FoodPortionServingOption.all.firstOrNull { it.id == id }?.let(onSelectionCommitted)
        },
        modifier = modifier.clip(CalbankShapes.continuousRoundedRectangle(containerCornerRadius)),
        configuration = configuration,
        label = { option, selected, pickerConfiguration ->
            val color = if (selected) pickerConfiguration.selectedTextColor else pickerConfiguration.unselectedTextColor
            Column(modifier = Modifier.width(completeWidth), horizontalAlignment = Alignment.CenterHorizontally) {
                // Kept to one line at a fixed width, so a long title is cut rather than making the
                // segment taller. When the configuration's colour is Color.Unspecified, the title
                // falls back to the theme's onSurface.
                Text(
                    text = option.servingTitle,
                    style = CalbankTypeScale.headline.style,
                    fontWeight = FontWeight.Bold,
                    fontFamily = calbankRoundedFontFamily,
                    color = color.takeOrElse { MaterialTheme.colorScheme.onSurface },
                    maxLines = 1,
                )
                // The caption row is left out when portionTitle is null. If its colour is
                // unspecified, it falls back to onSurfaceVariant.
                option.portionTitle?.let {
                    Text(
                        text = it,
                        style = CalbankTypeScale.caption2.style,
                        color = color.takeOrElse { MaterialTheme.colorScheme.onSurfaceVariant },
                        maxLines = 1,
                    )
                }
            }
        },
    )
}

/**
 * Keeps a set colour and only computes the fallback for Color.Unspecified.
 */
private inline fun Color.takeOrElse(block: () -> Color): Color = if (this != Color.Unspecified) this else block()
