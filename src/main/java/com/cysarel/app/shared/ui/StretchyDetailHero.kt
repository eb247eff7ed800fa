/*
 * Makes a square header that grows taller while the user pulls down at the top of a scrolling
 * list, and springs back when released. One shared state holds the extra height. The hero reports
 * its width as the base height and draws width plus stretch. The nested scroll connection sends
 * vertical deltas into that state before the list sees them, using the pure drag function to split
 * each delta. The same state instance must go to both the hero and the connection.
 */
package com.cysarel.app.shared.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.animation.core.animate
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.Velocity

@Composable
fun rememberStretchyDetailHeroState(): StretchyDetailHeroState {
    return remember { StretchyDetailHeroState() }
}

@Composable
fun StretchyDetailHero(
    state: StretchyDetailHeroState,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    BoxWithConstraints(modifier = modifier) {
        val density = LocalDensity.current
        // Re-runs whenever width or density changes, so the stretch cap stays tied to the current
        // width in pixels.
        LaunchedEffect(maxWidth, density) {
            state.updateBaseHeight(with(density) { maxWidth.toPx() })
        }
        // Converts the pixel stretch to a dp number, so it can be added to the width's dp value.
        val stretchHeight = with(density) { state.stretchPx.toDp().value }
        // Square hero (height = width) grown by the current stretch.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(Dp(maxWidth.value + stretchHeight)),
            contentAlignment = Alignment.TopStart,
        ) {
            content()
        }
    }
}

@Composable
fun rememberStretchyDetailHeroConnection(
    state: StretchyDetailHeroState,
    isAtTop: Boolean,
): NestedScrollConnection {
    // Lets the connection, which is remembered only per state, read the newest isAtTop without
    // being rebuilt.
    val latestIsAtTop by rememberUpdatedState(isAtTop)
    return remember(state) {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // A downward pull counts only at the list top, and an upward drag is taken only
                // while stretch remains. Any other delta passes untouched to the list.
                val isDraggingDown = available.y > 0f && latestIsAtTop
                val isReleasing = available.y < 0f && state.stretchPx > 0f
                if (!isDraggingDown && !isReleasing) return Offset.Zero
                return Offset(x = 0f, y = state.consumeDrag(available.y))
            }

            override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
                return super.onPostScroll(consumed, available, source)
            }

            override suspend fun onPreFling(available: Velocity): Velocity {
                if (state.stretchPx <= 0f) return Velocity.Zero
                // Suspends until the spring reaches zero. Returning all the velocity keeps the
                // list from flinging at the same time.
                state.settle()
                return available
            }

            override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
                if (state.stretchPx > 0f) state.settle()
                return Velocity.Zero
            }
        }
    }
}

fun stretchyDetailDrag(
    currentPx: Float,
    deltaPx: Float,
    maxStretchPx: Float,
): StretchyDetailDragResult {
    return if (deltaPx > 0f) {
        // Stretch grows at 0.78 of the finger travel. For example, current 10 and delta 20 gives
        // 25.6. The whole delta is consumed even once the cap clamps it.
        val nextStretch = (currentPx + deltaPx * StretchResponse).coerceIn(0f, maxStretchPx)
        StretchyDetailDragResult(nextStretchPx = nextStretch, consumedY = deltaPx)
    } else if (currentPx <= 0f) {
        StretchyDetailDragResult(nextStretchPx = 0f, consumedY = 0f)
    } else {
        // Shrinks the stretch by at most what remains. For example, current 30 and delta -50
        // consumes -30 and ends at 0, leaving -20 for the list to scroll.
        val consumed = deltaPx.coerceAtLeast(-currentPx)
        StretchyDetailDragResult(nextStretchPx = currentPx + consumed, consumedY = consumed)
    }
}

/**
 * The hero's extra height while the list is pulled down at its top, at most [MaxStretchFraction] of
 * the base (square) height; released, it springs back to zero.
 */
@Stable
class StretchyDetailHeroState {
    /**
     * Stays 0 until the hero's first effect runs, so the cap is 0 and no stretch can build up
     * before then.
     */
    private var baseHeightPx by mutableFloatStateOf(0f)

    var stretchPx by mutableFloatStateOf(0f)
        private set

    fun updateBaseHeight(heightPx: Float) {
        baseHeightPx = heightPx
    }

    /** Applies a vertical drag and returns the part of it the hero consumed. */
    fun consumeDrag(deltaPx: Float): Float {
        val result = stretchyDetailDrag(stretchPx, deltaPx, baseHeightPx * MaxStretchFraction)
        stretchPx = result.nextStretchPx
        return result.consumedY
    }

    suspend fun settle() {
        // Runs a default spring animation, writing each frame's value back into stretchPx.
        animate(initialValue = stretchPx, targetValue = 0f) { value, _ -> stretchPx = value }
    }
}

private const val MaxStretchFraction = 0.42f
private const val StretchResponse = 0.78f
