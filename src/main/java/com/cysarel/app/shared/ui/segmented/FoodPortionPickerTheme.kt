/*
 * Builds the food portion picker's sliding segmented configuration, fixing its sizes and taking
 * every color from the passed Material 3 color scheme, so it follows the active theme.
 */
package com.cysarel.app.shared.ui.segmented

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.unit.dp

public fun foodPortionPickerConfiguration(
    colorScheme: ColorScheme,
): SlidingSegmentedPickerConfiguration =
    SlidingSegmentedPickerConfiguration(
        height = 62.dp,
        itemHeight = 56.dp,
        fallbackSelectionWidth = 48.dp,
        selectedShadowElevation = 0.dp,
        backgroundColor = colorScheme.surfaceContainer.copy(alpha = 0.96f),
        selectedBackgroundColor = colorScheme.primaryContainer,
        selectedTextColor = colorScheme.onPrimaryContainer,
        unselectedTextColor = colorScheme.onSurfaceVariant,
    )
