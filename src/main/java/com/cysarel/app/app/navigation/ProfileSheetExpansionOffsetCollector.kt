/*
 * Watches sheet offset snapshots while the profile sheet heads toward Expanded and records each
 * known offset with a timestamp into a trajectory. After 180 ms pass with no new offset, it
 * summarizes that trajectory and reports it as an "expanded-offset-trace" gesture event. Two Ref
 * holders carry state across emissions: the pending settle job and the sheet value the motion
 * started from. Any snapshot that does not belong to an expanding motion cancels the pending
 * summary and resets both the trajectory and the start value.
 */
package com.cysarel.app.app.navigation

import android.os.SystemClock
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import com.cysarel.app.app.runtime.CalbankAppRuntime
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * The Ref holders are the only place the pending job and start value live, so every emission sees
 * the previous one's changes.
 */
internal class ProfileSheetExpansionOffsetCollector(
    private val settleJob: Ref.ObjectRef<Job?>,
    private val trajectory: RootModalSheetOffsetTrajectory,
    private val startedFrom: Ref.ObjectRef<SheetValue?>,
    private val scope: CoroutineScope,
    private val runtime: CalbankAppRuntime,
    private val sheetState: SheetState,
) : FlowCollector<SheetOffsetSnapshot> {
    override suspend fun emit(value: SheetOffsetSnapshot) {
        val snapshot = value
        // A snapshot with an unknown offset counts as outside the motion even when its target is
        // Expanded.
        val belongsToCurrentMotion =
            snapshot.target == SheetValue.Expanded &&
                snapshot.offsetPx != null
        if (!belongsToCurrentMotion) {
            // Cancelling first stops a queued summary from calling complete on a trajectory that
            // is about to be discarded.
            settleJob.element?.cancel()
            trajectory.discard()
            startedFrom.element = null
        } else {
            // Only the first snapshot of a motion sets the start value; later ones leave it as is.
            if (startedFrom.element == null) startedFrom.element = snapshot.current
            trajectory.observe(snapshot.offsetPx, SystemClock.elapsedRealtime())
            // Each new offset restarts the timer, so offsets arriving at 0, 100 and 200 ms produce
            // one summary at about 380 ms.
            settleJob.element?.cancel()
            settleJob.element =
                scope.launch {
                    // Summarize only once no new offset has arrived for a short while.
                    delay(180)
                    val summary = trajectory.complete()
                    // A null summary records nothing, but the start value is still cleared below.
                    if (summary != null) {
                        val diagnosticResult = summary.motionResult.diagnosticResult
                        runtime.recordRootModalGestureEvent(
                            "expanded-offset-trace",
                            diagnosticResult,
                            mapOf(
                                "route" to RootModalRoute.ProfileSheet.id,
                                "start_current" to startedFrom.element?.name,
                                "end_current" to sheetState.currentValue.name,
                                "baseline_offset_px" to summary.baselineOffsetPx.toString(),
                                "min_offset_px" to summary.minimumOffsetPx.toString(),
                                "max_offset_px" to summary.maximumOffsetPx.toString(),
                                "span_px" to summary.spanPx.toString(),
                                "duration_ms" to summary.durationMs.toString(),
                                "direction_reversals" to summary.directionReversals.toString(),
                                "samples" to summary.samples.joinToString(";") { sample ->
                                    "${sample.elapsedMs}:${sample.offsetPx}"
                                },
                            ),
                        )
                    }
                    // Clearing the start value lets the next motion capture its own starting sheet
                    // value.
                    startedFrom.element = null
                }
        }
    }
}
