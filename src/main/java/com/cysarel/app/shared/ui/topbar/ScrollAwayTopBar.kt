/*
 * Composables for a top bar that slides up out of view while a translucent scrim fades in over the
 * status bar as the bar hides. `rememberScrollAwayTopBarState` builds the shared
 * `ScrollAwayTopBarState`. The bar's measured height reaches that state through `updateHeight`,
 * either from `onSizeChanged` in `ScrollAwayTopBar` or during measurement in
 * `ScrollAwayTopBarLayout`. Drawing and placement then read `offsetPx`, `heightPx` and
 * `visibleHeightPx` back from the state. `contentTopPadding` turns the visible height into padding
 * for content laid out outside `ScrollAwayTopBarLayout`.
 */
package com.cysarel.app.shared.ui.topbar

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

private val DefaultTopAppBarHeight = 64.dp
/**
 * Full scrim alpha, scaled by how far the bar is hidden; a bar hidden halfway gives 0.5 × 0.82 =
 * 0.41.
 */
private const val StatusBarScrimAlpha = 0.82f

@Composable
fun rememberScrollAwayTopBarState(
    canScroll: Boolean,
    initialHeight: Dp = DefaultTopAppBarHeight,
    synchronizeWithContent: Boolean = false,
): ScrollAwayTopBarState {
    val density = LocalDensity.current
    // The state's lambda reads the latest `canScroll` through this holder, so a change in
    // `canScroll` does not require a new state object.
    val currentCanScroll by rememberUpdatedState(canScroll)
    // The starting height includes the status-bar inset; for example, 64dp at density 2 is 128px,
    // plus a 48px inset gives 176px.
    val initialHeightPx = with(density) {
        initialHeight.toPx() + WindowInsets.statusBars.getTop(density).toFloat()
    }
    // A new state object is created only when the starting height or `synchronizeWithContent`
    // changes.
    return remember(initialHeightPx, synchronizeWithContent) {
        ScrollAwayTopBarState(
            canScroll = { currentCanScroll },
            synchronizeWithContent = synchronizeWithContent,
            initialHeightPx = initialHeightPx,
        )
    }
}

@Composable
fun ScrollAwayTopBar(
    state: ScrollAwayTopBarState,
    modifier: Modifier = Modifier,
    visible: Boolean = true,
    content: @Composable () -> Unit,
) {
    val backgroundColor = MaterialTheme.colorScheme.background
    val statusBarHeightPx = WindowInsets.statusBars.getTop(LocalDensity.current).toFloat()
    Box(
        modifier = modifier
            .fillMaxWidth()
            .drawBehind {
                // Progress is `-offsetPx` over the outer Box height; an offset of -50 on a height
                // of 200 gives 0.25. The zero-height guard avoids dividing by zero before the
                // first layout.
                val progress = if (size.height == 0f) {
                    0f
                } else {
                    (-state.offsetPx / size.height).coerceIn(0f, 1f)
                }
                // Nothing is drawn when there is no inset or the bar is not shifted at all.
                if (statusBarHeightPx > 0f && progress > 0f) {
                    drawRect(
                        color = backgroundColor.copy(alpha = progress * StatusBarScrimAlpha),
                        size = Size(
                            width = size.width,
                            height = statusBarHeightPx,
                        ),
                    )
                }
            },
    ) {
        // When hidden, the inner Box is not composed, so `updateHeight` is not called, but the
        // outer Box still draws the scrim.
        if (visible) {
            Box(
                modifier = Modifier
                    .onSizeChanged { state.updateHeight(it.height) }
                    .offset { IntOffset(x = 0, y = state.offsetPx.toInt()) },
                contentAlignment = Alignment.TopStart,
            ) {
                content()
            }
        }
    }
}

@Composable
fun ScrollAwayTopBarLayout(
    state: ScrollAwayTopBarState,
    topBar: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    val backgroundColor = MaterialTheme.colorScheme.background
    val statusBarHeightPx = WindowInsets.statusBars.getTop(LocalDensity.current).toFloat()
    val drawModifier = modifier
        .drawWithContent {
            drawContent()
            // Here progress is measured against the state's height rather than this layout's size.
            val progress = if (state.heightPx <= 0f) {
                0f
            } else {
                (-state.offsetPx / state.heightPx).coerceIn(0f, 1f)
            }
            if (statusBarHeightPx > 0f && progress > 0f) {
                drawRect(
                    color = backgroundColor.copy(alpha = progress * StatusBarScrimAlpha),
                    size = Size(
                        width = size.width,
                        height = statusBarHeightPx,
                    ),
                )
            }
        }
    // The measure policy is rebuilt only when a different state object is passed in.
    val measurePolicy = remember(state) {
        MeasurePolicy { measurables, constraints ->
            require(constraints.hasBoundedWidth && constraints.hasBoundedHeight) {
                "ScrollAwayTopBarLayout requires bounded width and height"
            }

            // Index 1 is the top bar Box, by the child order in `Layout` below. It is measured
            // first so `updateHeight` runs before `visibleHeightPx` is read; zero minimums let the
            // bar be shorter than the layout.
            val topBarPlaceable = measurables[1].measure(
                constraints.copy(minWidth = 0, minHeight = 0),
            )
            state.updateHeight(topBarPlaceable.height)

            // Content fills the space below the visible part of the top bar.
            val layoutHeight = constraints.maxHeight
            // The value is rounded and clamped; a visible height of 100.6 reserves 101px, and it
            // can never exceed the layout height.
            val topReservedSpacePx = state.visibleHeightPx
                .roundToInt()
                .coerceIn(0, layoutHeight)
            val contentHeight = layoutHeight - topReservedSpacePx
            // The content gets exactly the remaining height.
            val contentPlaceable = measurables[0].measure(
                constraints.copy(minHeight = contentHeight, maxHeight = contentHeight),
            )

            layout(constraints.maxWidth, constraints.maxHeight) {
                // The content is placed first, so the top bar is drawn above it.
                contentPlaceable.placeRelative(x = 0, y = topReservedSpacePx)
                topBarPlaceable.placeRelativeWithLayer(x = 0, y = 0) {
                    // The shift is applied in the bar's graphics layer rather than its placement
                    // position.
                    translationY = state.offsetPx
                }
            }
        }
    }

    Layout(
        modifier = drawModifier,
        content = {
            Box(contentAlignment = Alignment.TopStart) {
                content()
            }
            Box(contentAlignment = Alignment.TopStart) {
                topBar()
            }
        },
        measurePolicy = measurePolicy,
    )
}

@Composable
fun ScrollAwayTopBarState.contentTopPadding(
    visible: Boolean = true,
): Dp {
    // A hidden bar needs no top padding.
    val visibleHeight = if (visible) visibleHeightPx else 0f
    return with(LocalDensity.current) { visibleHeight.toDp() }
}

/** Draws a translucent background scrim behind the status bar only. */
@Composable
fun ScrollAwayTopBarStatusBarScrim(
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current
    val backgroundColor = MaterialTheme.colorScheme.background
    val statusBarHeightPx = WindowInsets.statusBars.getTop(density)
    // Nothing is composed when there is no status-bar inset.
    if (statusBarHeightPx <= 0) return

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(with(density) { statusBarHeightPx.toDp() })
            .drawBehind {
                // Unlike the scrims above, this one always uses the full alpha and does not depend
                // on scroll progress.
                drawRect(color = backgroundColor.copy(alpha = StatusBarScrimAlpha))
            },
    )
}
