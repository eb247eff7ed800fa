/*
 * Keeps a top bar's scroll-away offset as Compose state, between minus the bar height and zero,
 * and moves it from nested scroll deltas. By default onPreScroll lets the bar take scroll before
 * the content and reports what it took. With synchronizeWithContent the bar only follows the
 * content in onPostScroll and consumes nothing. updateHeight must supply a positive height first,
 * because moveBy ignores every delta while heightPx is zero or less.
 */
package com.cysarel.app.shared.ui.topbar

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

class ScrollAwayTopBarState(
    private val canScroll: () -> Boolean,
    private val synchronizeWithContent: Boolean = false,
    initialHeightPx: Float = 0f
) {
    var offsetPx: Float by mutableFloatStateOf(0f)
        private set

    var heightPx: Float by mutableFloatStateOf(initialHeightPx)
        private set

    val visibleHeightPx: Float
        get() = (heightPx + offsetPx).coerceAtLeast(0f)

    val nestedScrollConnection = object : NestedScrollConnection {
        override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
            return if (synchronizeWithContent) Offset.Zero else moveBy(available.y)
        }

        override fun onPostScroll(
            consumed: Offset,
            available: Offset,
            source: NestedScrollSource
        ): Offset {
            // Follow the scroll the content consumed, plus any downward drag the content
            // left unconsumed. The bar never consumes anything here.
            if (!synchronizeWithContent) return Offset.Zero
            val sharedDelta = consumed.y + if (available.y > 0f) available.y else 0f
            moveBy(sharedDelta)
            return Offset.Zero
        }
    }

    private fun moveBy(delta: Float): Offset {
        // When scrolling is disallowed, the bar is held only if it is fully shown; a partly hidden
        // bar still moves, so it can come back.
        if (!canScroll() && offsetPx == 0f) return Offset.Zero
        if (heightPx <= 0f || delta == 0f) return Offset.Zero

        val previousOffset = offsetPx
        // Example: height 100, offset -90 and delta -30 give -120, which is clamped to -100, so
        // only -10 is reported as consumed.
        offsetPx = (offsetPx + delta).coerceIn(-heightPx, 0f)
        val consumed = offsetPx - previousOffset

        return Offset(0f, consumed)
    }

    fun updateHeight(height: Int) {
        heightPx = height.toFloat()
        offsetPx = offsetPx.coerceIn(-heightPx, 0f)
    }

    fun reset() {
        offsetPx = 0f
    }
}
