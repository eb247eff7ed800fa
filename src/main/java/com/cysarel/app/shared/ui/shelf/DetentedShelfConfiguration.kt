/*
 * Holds the sizes and spacings of a detented shelf and derives the height of its two detents from
 * them. Compact fits one row of items and regular fits two rows plus one row gap. Both heights add
 * the top padding and the handle.
 */
package com.cysarel.app.shared.ui.shelf

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class DetentedShelfConfiguration(
    val itemSize: Dp,
    val rowSpacing: Dp = 10.dp,
    val columnSpacing: Dp = 10.dp,
    val topPadding: Dp = 16.dp,
    val handleHeight: Dp = 22.dp,
    val horizontalPadding: Dp = 20.dp,
    val compactBoundaryRubberBandConstant: Dp = 34.dp,
    val regularBoundaryRubberBandConstant: Dp = 72.dp,
) {
    val compactHeight: Dp
        get() = topPadding + itemSize + 0.dp + handleHeight + 0.dp

    /**
     * Example with itemSize 56 and the defaults: compact is 16 + 56 + 22 = 94 and regular is 16 +
     * 112 + 10 + 22 = 160.
     */
    val regularHeight: Dp
        get() = topPadding + (itemSize * 2f + 0.dp) + 0.dp + rowSpacing +
            0.dp + handleHeight + 0.dp
}
