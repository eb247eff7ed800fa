/*
 * Watches nested-scroll flings around the profile sheet content, logging strong ones and
 * swallowing one kind of upward fling. Scroll deltas pass through untouched in both directions.
 * onPreFling reads the boundary lambda once per fling and decides suppression with
 * shouldSuppressProfileSheetExpansionFling. onPostFling reports how much velocity the child used
 * and how much it left over. Logging needs a vertical velocity magnitude of at least 500 px/s,
 * except that a suppressed fling is always logged.
 */
package com.cysarel.app.features.profile

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity

import com.cysarel.app.app.runtime.CalbankAppRuntime

import kotlin.math.abs
import kotlin.math.roundToInt

internal class ProfileSheetGestureLogConnection(
    private val runtime: CalbankAppRuntime,
    private val scrollState: ScrollState,
    private val isAtExpandedBoundary: () -> Boolean,
) : NestedScrollConnection {
    /**
     * Consumes nothing, so every scroll delta reaches the child and its parents unchanged.
     */
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        return Offset.Zero
    }

    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource,
    ): Offset {
        return Offset.Zero
    }

    override suspend fun onPreFling(available: Velocity): Velocity {
        // Read once per fling so the suppression decision and the logged flag agree.
        val isAtExpandedBoundary = isAtExpandedBoundary()
        val suppressExpansionFling = shouldSuppressProfileSheetExpansionFling(
            availableVelocityY = available.y,
            contentMaxOffsetPx = scrollState.maxValue,
            isAtExpandedBoundary = isAtExpandedBoundary,
        )

        // A suppressed fling is logged even below 500 px/s, although the 12000 px/s suppression
        // threshold already exceeds that.
        if (suppressExpansionFling || abs(available.y) >= FlingLogThresholdPxPerSecond) {
            runtime.recordProfileSheetGestureEvent(
                stage = "fling-start",
                result = if (suppressExpansionFling) "suppressed-expanded-boundary-fling" else "received",
                metadata = mapOf(
                    "velocity_y_px_per_second" to available.y.roundToInt().toString(),
                    "offset_px" to scrollState.value.toString(),
                    "max_offset_px" to scrollState.maxValue.toString(),
                    "is_at_expanded_boundary" to isAtExpandedBoundary.toString(),
                ),
            )
        }
        // Claiming all vertical velocity leaves the child fling none, so the content does not move
        // and the sheet receives nothing either.
        return if (suppressExpansionFling) Velocity(0f, available.y) else Velocity.Zero
    }

    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
        // Example: consumed 800 with available 0 logs "consumed", while consumed 100 with
        // available 600 logs "unconsumed-velocity".
        if (abs(consumed.y) >= FlingLogThresholdPxPerSecond || abs(available.y) >= FlingLogThresholdPxPerSecond) {
            runtime.recordProfileSheetGestureEvent(
                stage = "fling-end",
                result = if (abs(available.y) >= FlingLogThresholdPxPerSecond) "unconsumed-velocity" else "consumed",
                metadata = mapOf(
                    "consumed_velocity_y_px_per_second" to consumed.y.roundToInt().toString(),
                    "available_velocity_y_px_per_second" to available.y.roundToInt().toString(),
                    "offset_px" to scrollState.value.toString(),
                    "max_offset_px" to scrollState.maxValue.toString(),
                ),
            )
        }
        // Claims nothing, so leftover velocity still propagates to outer parents.
        return Velocity.Zero
    }

    private companion object {
        const val FlingLogThresholdPxPerSecond = 500f
    }
}
