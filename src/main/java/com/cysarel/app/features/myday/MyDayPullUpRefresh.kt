/*
 * Lets the user pull past the bottom of scrollable content to trigger a refresh, and draws a
 * bottom-edge indicator. A nested scroll connection adds leftover upward user drags to a raw pull
 * distance, and downward drags take it back first. That distance is mapped through the shared
 * calbank helpers into the indicator state, which drives both the content modifier and the
 * indicator. On release, onPreFling either calls onRefresh or springs the distance back to zero. A
 * LaunchedEffect holds the distance at the trigger point while refreshing and resets it otherwise,
 * and the isSettling flag makes the scroll callbacks stand aside during these animations.
 */
package com.cysarel.app.features.myday

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.Velocity
import com.cysarel.app.shared.ui.CalbankPullRefreshEdge
import com.cysarel.app.shared.ui.CalbankPullRefreshIndicator
import com.cysarel.app.shared.ui.calbankPullRefreshContentModifier
import com.cysarel.app.shared.ui.calbankPullRefreshDistanceFraction
import com.cysarel.app.shared.ui.calbankPullRefreshThreshold
import com.cysarel.app.shared.ui.calbankPullRefreshVisualDistance
import com.cysarel.app.shared.ui.rememberCalbankPullRefreshIndicatorState
import kotlin.math.min

/**
 * Only the upward part of a drag is added, because negative input is clamped to zero. For example,
 * 40 with 25 gives 65, while 40 with -10 stays 40.
 */
fun myDayPullUpRefreshRawDistanceAfterUpwardDrag(
    currentRawDistancePx: Float,
    upwardDragPx: Float,
): Float = currentRawDistancePx + upwardDragPx.coerceAtLeast(0f)

@Composable
internal fun MyDayPullUpRefreshBox(
    enabled: Boolean,
    atNewestEdge: Boolean,
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    indicatorBottomPadding: Dp,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    val density = LocalDensity.current
    val thresholdPx = with(density) { calbankPullRefreshThreshold.toPx() }
    // Raw drag distance is scaled by 0.5 before being compared with the visual threshold.
    val thresholdRawDistancePx = thresholdPx / 0.5f

    // Unscaled pixel distance of the current pull; every write recomomposes through the indicator
    // state built below.
    val rawPullDistancePx = remember { mutableFloatStateOf(0f) }
    // True only while animateRawDistanceTo runs; every scroll and fling callback then consumes
    // nothing, so user input cannot fight the animation.
    val isSettling = remember { mutableStateOf(false) }
    val pullRefreshState = rememberCalbankPullRefreshIndicatorState(
        calbankPullRefreshDistanceFraction(
            visualDistancePx = calbankPullRefreshVisualDistance(
                rawPullDistancePx = rawPullDistancePx.floatValue,
                thresholdPx = thresholdPx,
            ),
            thresholdPx = thresholdPx,
        ),
    )
    val pullRefreshContentModifier = calbankPullRefreshContentModifier(
        state = pullRefreshState,
        edge = CalbankPullRefreshEdge.Bottom,
    )

    // The connection is remembered only by thresholdPx, so it reads the current parameters through
    // these holders instead of being rebuilt.
    val latestEnabled = rememberUpdatedState(enabled)
    val latestAtNewestEdge = rememberUpdatedState(atNewestEdge)
    val latestIsRefreshing = rememberUpdatedState(isRefreshing)
    val latestOnRefresh = rememberUpdatedState(onRefresh)

    // Re-runs when any key changes. While refreshing, the raw distance is held at the value whose
    // half equals the threshold (threshold 80px gives raw 160px). When refreshing ends with the
    // edge still reached, the last branch springs the pull back to zero.
    LaunchedEffect(enabled, atNewestEdge, isRefreshing) {
        when {
            isRefreshing -> rawPullDistancePx.animateRawDistanceTo(isSettling, thresholdRawDistancePx)
            !enabled || !atNewestEdge -> rawPullDistancePx.animateRawDistanceTo(isSettling, 0f)
            rawPullDistancePx.floatValue > 0f -> rawPullDistancePx.animateRawDistanceTo(isSettling, 0f)
        }
    }

    val nestedScrollConnection = remember(thresholdPx) {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // Only direct user drags move the pull; other sources pass through untouched.
                if (source != NestedScrollSource.UserInput || isSettling.value) return Offset.Zero

                val currentRawDistance = rawPullDistancePx.floatValue
                if (currentRawDistance <= 0f) return Offset.Zero

                // A downward move while pulled first retracts the pull, consuming at most the
                // current distance. With a distance of 30 and 50 available, 30 is consumed, the
                // distance becomes 0, and the list gets the remaining 20.
                return if (available.y > 0f) {
                    val consumed = min(available.y, currentRawDistance)
                    rawPullDistancePx.floatValue = (currentRawDistance - consumed).coerceAtLeast(0f)
                    Offset(0f, consumed)
                } else {
                    Offset.Zero
                }
            }

            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource,
            ): Offset {
                if (source != NestedScrollSource.UserInput || isSettling.value) return Offset.Zero
                // No new pull starts while disabled, away from the newest edge, or already
                // refreshing.
                if (!latestEnabled.value || !latestAtNewestEdge.value || latestIsRefreshing.value) {
                    return Offset.Zero
                }

                // Upward delta still left after the list scrolled means the content is at its end.
                // All of it is consumed and added to the pull.
                return if (available.y < 0f) {
                    rawPullDistancePx.floatValue = myDayPullUpRefreshRawDistanceAfterUpwardDrag(
                        currentRawDistancePx = rawPullDistancePx.floatValue,
                        upwardDragPx = -available.y,
                    )
                    Offset(0f, available.y)
                } else {
                    Offset.Zero
                }
            }

            /**
             * Runs when the finger lifts, so the pull is resolved here rather than in the scroll
             * callbacks.
             */
            override suspend fun onPreFling(available: Velocity): Velocity {
                if (rawPullDistancePx.floatValue <= 0f || isSettling.value) return Velocity.Zero

                if (
                    shouldTriggerMyDayPullUpRefresh(
                        enabled = latestEnabled.value,
                        atNewestEdge = latestAtNewestEdge.value,
                        isRefreshing = latestIsRefreshing.value,
                        rawPullDistancePx = rawPullDistancePx.floatValue,
                        thresholdPx = thresholdPx,
                    )
                ) {
                    // The distance is left as is here; the effect keyed on isRefreshing moves it
                    // once that input changes.
                    latestOnRefresh.value()
                } else {
                    rawPullDistancePx.animateRawDistanceTo(isSettling, 0f)
                }
                // The whole vertical velocity is consumed so the list does not fling after a pull
                // gesture.
                return Velocity(0f, available.y)
            }
        }
    }

    // Clips any content or indicator drawing that falls beyond this box's bounds.
    Box(
        modifier = modifier
            .fillMaxSize()
            .clipToBounds()
            .nestedScroll(nestedScrollConnection),
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .then(pullRefreshContentModifier),
        ) {
            content()
        }

        // Drawn after the content so the indicator sits on top; the padding raises the area it is
        // placed in.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = indicatorBottomPadding),
        ) {
            CalbankPullRefreshIndicator(
                state = pullRefreshState,
                isRefreshing = isRefreshing,
                edge = CalbankPullRefreshEdge.Bottom,
            )
        }
    }
}

/**
 * Returns at once when already at the target, leaving isSettling unchanged. The finally block
 * snaps to the target and clears the flag even when the animation is cancelled, such as by the
 * LaunchedEffect restarting, so the flag is not left set.
 */
private suspend fun MutableFloatState.animateRawDistanceTo(
    isSettling: MutableState<Boolean>,
    targetPx: Float,
) {
    if (floatValue == targetPx) return

    isSettling.value = true
    try {
        val initialPx = floatValue
        animate(
            initialValue = initialPx,
            targetValue = targetPx,
            animationSpec = spring(),
        ) { value, _ ->
            floatValue = value
        }
    } finally {
        floatValue = targetPx
        isSettling.value = false
    }
}

/**
 * The raw distance is halved and must strictly exceed the threshold, and a threshold of zero or
 * less never triggers. With a threshold of 80, raw 160 gives 80 and returns false, while raw 162
 * gives 81 and returns true.
 */
fun shouldTriggerMyDayPullUpRefresh(
    enabled: Boolean,
    atNewestEdge: Boolean,
    isRefreshing: Boolean,
    rawPullDistancePx: Float,
    thresholdPx: Float,
): Boolean =
    enabled && atNewestEdge && !isRefreshing && thresholdPx > 0f && rawPullDistancePx * 0.5f > thresholdPx
