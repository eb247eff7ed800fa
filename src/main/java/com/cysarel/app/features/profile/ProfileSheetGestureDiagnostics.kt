/*
 * Attaches gesture logging to a scrollable profile sheet by combining two observers of the same
 * ScrollState. One is a nested-scroll connection that inspects flings. The other is a coroutine
 * that records an event whenever content scrolling stops. Both report through
 * runtime.recordProfileSheetGestureEvent. The fling-suppression rule is a plain function so the
 * connection can call it with current values.
 */
package com.cysarel.app.features.profile

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll

import com.cysarel.app.app.runtime.CalbankAppRuntime

import kotlinx.coroutines.flow.distinctUntilChanged

@Composable
fun Modifier.profileSheetGestureDiagnostics(
    runtime: CalbankAppRuntime,
    scrollState: ScrollState,
    isAtExpandedBoundary: () -> Boolean = { false },
): Modifier {
    // Lets the connection read the newest boundary lambda without being rebuilt, even if the
    // caller passes a fresh lambda on every recomposition.
    val currentIsAtExpandedBoundary by rememberUpdatedState(isAtExpandedBoundary)
    // Recreated only when runtime or scrollState changes, which keeps one connection across
    // ordinary recompositions.
    val nestedScrollConnection = remember(runtime, scrollState) {
        ProfileSheetGestureLogConnection(
            runtime = runtime,
            scrollState = scrollState,
            isAtExpandedBoundary = { currentIsAtExpandedBoundary() },
        )
    }

    LaunchedEffect(runtime, scrollState) {
        // Only a change in isScrollInProgress lets a value through. The first value always passes,
        // so an effect that starts while idle logs one "stopped" event at once.
        snapshotFlow { Triple(scrollState.isScrollInProgress, scrollState.value, scrollState.maxValue) }
            // Only react when scrolling starts or stops, not on every offset change.
            .distinctUntilChanged { previous, next ->
                previous.first == next.first || (previous.first && next.first && previous.second == next.second)
            }
            .collect { (isScrollInProgress, value, maxValue) ->
                if (!isScrollInProgress) {
                    runtime.recordProfileSheetGestureEvent(
                        stage = "content-scroll",
                        result = "stopped",
                        metadata = mapOf(
                            "offset_px" to value.toString(),
                            "max_offset_px" to maxValue.toString(),
                        ),
                    )
                }
            }
    }

    return nestedScroll(nestedScrollConnection)
}

// A fast upward fling on non-scrollable content at the expanded boundary is swallowed.
internal fun shouldSuppressProfileSheetExpansionFling(
    availableVelocityY: Float,
    contentMaxOffsetPx: Int,
    isAtExpandedBoundary: Boolean,
): Boolean {
    // All three conditions must hold. Example: velocity -15000 with maxOffset 0 at the boundary
    // gives true, while -11000 gives false because 11000 is below the threshold.
    return availableVelocityY <= -FastProfileExpansionFlingThresholdPxPerSecond &&
        contentMaxOffsetPx == 0 &&
        isAtExpandedBoundary
}

private const val FastProfileExpansionFlingThresholdPxPerSecond = 12_000f
