package com.cysarel.app.shared.ui.segmented

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.unit.dp

/**
 * The selection shadow is disabled, with its radius and offset zeroed. All colors come from the
 * given scheme, so the picker follows whichever theme supplies it.
 */
public fun foodPortionPickerConfiguration(
    colorScheme: ColorScheme,
): SlidingSegmentedPickerConfiguration =
    SlidingSegmentedPickerConfiguration(
        trackHeight = 62.dp,
        itemHeight = 56.dp,
        cornerRadius = 12.dp,
        minimumSegmentWidth = 48.dp,
        showsSelectionShadow = false,
        selectionCornerRadius = 12.dp,
        selectionShadowRadius = 0f,
        selectionShadowOffsetY = 0f,
        trackColor = colorScheme.surfaceContainer.copy(alpha = 0.96f),
        selectionColor = colorScheme.primaryContainer,
        trackBorderColor = colorScheme.onSurface.copy(alpha = 0.10f),
        selectedTextColor = colorScheme.onPrimaryContainer,
        unselectedTextColor = colorScheme.onSurfaceVariant,
    )
