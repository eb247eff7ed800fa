/*
 * Connects a pinch gesture on the My Day timeline to shared Compose state that drives the animated
 * switch between timeline modes. When a pinch starts, it stores the transition and an anchor day
 * taken from the visible day of the current mode. It also queues a scroll request, raises both
 * activity flags and seeds the gesture progress. Progress updates then write straight into that
 * progress value. On release it picks the final mode from the last progress and starts a settle
 * animation in the given scope, and only once that animation finishes does it commit the mode and
 * clear the transition state.
 */
package com.cysarel.app.features.myday

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

internal class MyDayPinchHandler(
    private val recordPinchGestureEvent: (String, String, Map<String, String>) -> Unit,
    private val timelineMode: MutableState<MyDayTimelineMode>,
    private val overviewGestureProgress: MutableFloatState,
    private val latestDayVisibleDay: State<LocalDate>,
    private val latestWeekVisibleDay: State<LocalDate>,
    private val latestMonthVisibleDay: State<LocalDate>,
    private val activeOverviewTransition: MutableState<MyDayPinchTransition?>,
    private val overviewTransitionAnchorDay: MutableState<LocalDate>,
    private val pendingViewScrollRequest: MutableState<MyDayScrollRequest?>,
    private val isOverviewTransitionActive: MutableState<Boolean>,
    private val isPinchingOverview: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val overviewSettleProgress: Animatable<Float, AnimationVector1D>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // The mode is read once, when this pointer-input block runs, so the detector is configured
        // for that mode, while onPinchStart reads timelineMode.value again at the moment the pinch
        // begins.
        val interactionTimelineMode = timelineMode.value
        detectMyDayPinchTransition(
            timelineMode = interactionTimelineMode,
            onPinchStart = { transition ->
                val startDay = currentVisibleDay(
                        latestDayVisibleDay,
                        latestWeekVisibleDay,
                        latestMonthVisibleDay,
                        timelineMode.value
                    )
                activeOverviewTransition.value = transition
                overviewTransitionAnchorDay.value = startDay
                pendingViewScrollRequest.value = myDayScrollRequestAtPinchStart(
                    transition = transition,
                    startDay = startDay,
                )
                isOverviewTransitionActive.value = true
                isPinchingOverview.value = true
                overviewGestureProgress.floatValue = transition.startProgress
            },
            onPinchProgress = { overviewGestureProgress.floatValue = it },
            onPinchSettle = { transition ->
                val overviewProgress = overviewGestureProgress.floatValue
                val finalMode = transition.settledMode(overviewProgress)
                // Drop the pre-scroll toward the destination when the pinch falls back to its origin
                if (
                    finalMode == transition.origin &&
                    pendingViewScrollRequest.value?.mode ==
                    transition.destination
                ) {
                    // Only a pending request aimed at the destination mode is cleared; a request
                    // for any other mode, or no request, is left as it is.
                    pendingViewScrollRequest.value = null
                }
                scope.launch(start = CoroutineStart.UNDISPATCHED) {
                    // UNDISPATCHED runs this block in the caller's frame up to its first
                    // suspension. Snapping before isPinchingOverview drops means the settle value
                    // already holds the release progress when the flag turns false, so the
                    // animation starts where the fingers stopped.
                    overviewSettleProgress.snapTo(overviewProgress)
                    isPinchingOverview.value = false
                    // The 220 ms tween runs from the release progress to the progress that matches
                    // the chosen final mode.
                    overviewSettleProgress.animateTo(
                        targetValue = transition.settledProgress(finalMode),
                        animationSpec = tween(220),
                    )
                    // These steps run only after animateTo returns normally. If the coroutine is
                    // cancelled mid-animation, the mode is not committed and the transition flags
                    // stay set.
                    timelineMode.value = finalMode
                    isOverviewTransitionActive.value = false
                    activeOverviewTransition.value = null
                }
            },
            recordPinchGestureEvent = recordPinchGestureEvent,
        )
    }
}
