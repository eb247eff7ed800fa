/*
 * Places the portion popup to the right of its anchor and centered on it vertically. The position
 * is clamped to stay at least marginPx inside the window.
 */
package com.cysarel.app.features.myday

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

internal class MealCardPortionPopupPositionProvider(
    private val marginPx: Int,
    private val gapPx: Int,
    private val shadowInsetPx: Int,
) : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset {
        // Raising the bound to at least the margin keeps the coerceIn range non-empty when the
        // popup is wider than the window.
        val xMax = (windowSize.width - popupContentSize.width - marginPx)
            .coerceAtLeast(marginPx)
        // For example, anchor right 300, gap 8 and inset 4 give x = 304 before clamping.
        val x = (anchorBounds.right + gapPx - shadowInsetPx)
            .coerceIn(marginPx, xMax)

        val yMax = (windowSize.height - popupContentSize.height - marginPx)
            .coerceAtLeast(marginPx)
        // When the popup is taller than the anchor, the negative half-difference raises it above
        // the anchor top.
        val y = (
            anchorBounds.top +
                (anchorBounds.height - popupContentSize.height) / 2
        ).coerceIn(marginPx, yMax)

        return IntOffset(x = x, y = y)
    }
}
