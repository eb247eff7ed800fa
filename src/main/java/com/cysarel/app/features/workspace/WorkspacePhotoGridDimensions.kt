/*
 * Holds the fixed sizes of the four-column workspace photo grid and derives the square cell size
 * from the grid's width.
 */
package com.cysarel.app.features.workspace

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.ranges.coerceAtLeast

internal object WorkspacePhotoGridDimensions {
    const val columnCount = 4
    val horizontalPadding = 16.dp
    val topPadding = 12.dp
    val bottomPadding = WorkspaceBottomControlDimensions.gridBottomPadding
    val itemSpacing = 10.dp
    val thumbnailCornerRadius = 16.dp

    /**
     * Takes both side paddings and the three gaps out of the width, then splits the rest. For
     * example, 400dp gives (400 − 32 − 30) / 4 = 84.5dp. Widths under 62dp clamp to 0dp.
     */
    fun cellSize(gridWidth: Dp): Dp {
        val totalSpacing = itemSpacing * (columnCount - 1)
        return ((gridWidth - horizontalPadding * 2f - totalSpacing) / columnCount)
            .coerceAtLeast(0.dp)
    }
}
