/*
 * Pure functions that turn a shelf's dragged height into layout values. Row progress maps a height
 * between the compact and regular detents to 0..1. Tile offset, track height and track width ease
 * that progress with smootherstep to morph one row into two rows. Rubber band height damps drags
 * past either detent, and nearest detent picks the snap target. Item size and item scale resize
 * tiles once the height leaves the detent range.
 */
package com.cysarel.app.shared.ui.shelf

/**
 * Six or fewer items start in one row; seven or more start in two.
 */
fun detentedShelfDefaultDetent(itemCount: Int): DetentedShelfDetent =
    if (itemCount <= 6) {
        DetentedShelfDetent.Compact
    } else {
        DetentedShelfDetent.Regular
    }

/**
 * Returns the item size for the displayed height: below the compact detent a single row fills the
 * available height, above the regular detent two rows share it, and in between the configured size
 * is kept.
 */
fun detentedShelfItemSize(
    displayedHeightPx: Float,
    compactHeightPx: Float,
    regularHeightPx: Float,
    configuredItemSizePx: Float,
    topPaddingPx: Float,
    handleHeightPx: Float,
    rowSpacingPx: Float,
): Float {
    // Clamped at zero, so a height below padding plus handle gives size 0, never a negative one.
    val availableHeight = maxOf(0f, displayedHeightPx - topPaddingPx - handleHeightPx)
    return when {
        displayedHeightPx < compactHeightPx -> availableHeight
        // Two rows and one gap share the space: available 140 with spacing 10 gives (140 - 10) / 2
        // = 65.
        displayedHeightPx > regularHeightPx ->
            maxOf(
                0f,
                (availableHeight - rowSpacingPx) / 2f,
            )
        else -> configuredItemSizePx
    }
}

fun detentedShelfRowProgress(
    heightPx: Float,
    compactHeightPx: Float,
    regularHeightPx: Float,
): Float {
    val range = regularHeightPx - compactHeightPx
    // A range of zero or less gives progress 0 instead of dividing by zero.
    if (range <= 0f) return 0f
    // Example: compact 94, regular 160 and height 127 give 33 / 66 = 0.5.
    return ((heightPx.coerceIn(compactHeightPx, regularHeightPx) - compactHeightPx) / range)
        .coerceIn(0f, 1f)
}

/**
 * Interpolates a tile from its position in a single row to its position in two rows,
 * column index / 2 and row index % 2.
 */
fun detentedShelfTileOffset(
    index: Int,
    itemSizePx: Float,
    rowSpacingPx: Float,
    columnSpacingPx: Float,
    rowProgress: Float,
): DetentedShelfOffset {
    val progress = rowProgress.coerceIn(0f, 1f).smootherStep()
    val horizontalStride = itemSizePx + columnSpacingPx
    val horizontalOffset = index * horizontalStride
    // Tiles pair into columns. With item 56 and spacing 10, index 5 moves from x 330 to column 2
    // at x 132 and row 1 at y 66.
    val columnOffset = (index / 2) * horizontalStride
    val verticalOffset = (index % 2) * (itemSizePx + rowSpacingPx)
    return DetentedShelfOffset(
        x = horizontalOffset.lerp(columnOffset, progress),
        y = 0f.lerp(verticalOffset, progress),
    )
}

fun detentedShelfTrackHeight(
    itemSizePx: Float,
    rowSpacingPx: Float,
    rowProgress: Float,
): Float {
    val progress = rowProgress.coerceIn(0f, 1f).smootherStep()
    return itemSizePx + (rowSpacingPx + itemSizePx) * progress
}

fun detentedShelfTrackWidth(
    itemCount: Int,
    itemSizePx: Float,
    columnSpacingPx: Float,
    rowProgress: Float,
): Float {
    if (itemCount <= 0) return 0f
    val horizontalWidth =
        itemCount * itemSizePx + maxOf(0, itemCount - 1) * columnSpacingPx
    // Rounded up, so 7 items need 4 columns and the last column holds one tile.
    val columnCount = (itemCount + 1) / 2
    val twoRowWidth =
        columnCount * itemSizePx + maxOf(0, columnCount - 1) * columnSpacingPx
    val progress = rowProgress.coerceIn(0f, 1f).smootherStep()
    return horizontalWidth.lerp(twoRowWidth, progress)
}

fun detentedShelfRubberBandHeight(
    heightPx: Float,
    compactHeightPx: Float,
    regularHeightPx: Float,
    compactConstantPx: Float,
    regularConstantPx: Float,
): Float =
    when {
        heightPx < compactHeightPx ->
            compactHeightPx -
                rubberBandDistance(
                    distance = compactHeightPx - heightPx,
                    constant = compactConstantPx,
                )
        // Overshoot is damped by rubberBandDistance, so the result stays below the detent plus its
        // constant.
        heightPx > regularHeightPx ->
            regularHeightPx +
                rubberBandDistance(
                    distance = heightPx - regularHeightPx,
                    constant = regularConstantPx,
                )
        else -> heightPx
    }

fun detentedShelfNearestDetent(
    heightPx: Float,
    compactHeightPx: Float,
    regularHeightPx: Float,
): DetentedShelfDetent =
    if (heightPx < (compactHeightPx + regularHeightPx) / 2f) {
        DetentedShelfDetent.Compact
    } else {
        DetentedShelfDetent.Regular
    }

private fun rubberBandDistance(
    distance: Float,
    constant: Float,
): Float {
    // Computes c * d / (c + d), which grows toward c as d grows. With c = 34 and d = 34 it gives
    // 17. The floor of 1 keeps the denominator positive.
    val safeConstant = constant.coerceAtLeast(1f)
    return safeConstant * distance.coerceAtLeast(0f) /
        (safeConstant + distance.coerceAtLeast(0f))
}

private fun Float.smootherStep(): Float {
    val value = coerceIn(0f, 1f)
    // Computes 6x⁵ - 15x⁴ + 10x³, which keeps 0, 0.5 and 1 fixed and has a flat start and end.
    return value * value * value * (value * (value * 6f - 15f) + 10f)
}

fun detentedShelfItemScale(
    displayedItemSizePx: Float,
    configuredItemSizePx: Float,
): Float =
    if (configuredItemSizePx > 0f) {
        displayedItemSizePx / configuredItemSizePx
    } else {
        1f
    }

private fun Float.lerp(end: Float, progress: Float): Float = this + (end - this) * progress
