/*
 * Turns a vertical drag on a handle into collapse progress from 0 to 1: each pixel dragged down
 * adds 1/baseHeightPx. When the finger lifts, the progress springs either to fully collapsed or
 * back open. While the finger moves, only dragProgressTarget and the flags change;
 * collapseProgress is left alone until release, when it is snapped to the finger's progress and
 * then animated. Every callback first cancels transitionJob, so a new drag or release stops the
 * previous settle animation.
 */
package com.cysarel.app.features.workspace.camera

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.util.VelocityTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class DragCollapseHandler(
    private val collapseProgress: Animatable<Float, AnimationVector1D>,
    private val transitionJob: MutableState<Job?>,
    private val isSettlingHandle: MutableState<Boolean>,
    private val isDraggingHandle: MutableState<Boolean>,
    private val dragProgressTarget: MutableFloatState,
    private val isDragThresholdAnimating: MutableState<Boolean>,
    private val baseHeightPx: Float,
    private val scope: CoroutineScope,
    private val currentOnCollapseRequested: State<() -> Unit>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // These locals live for the whole pointer-input session, so onDragStart resets them for
        // each gesture.
        val velocityTracker = VelocityTracker()
        var dragStartProgress = 0f
        var dragProgress = 0f
        var totalDragY = 0f
        var crossedDragThreshold = false
        // On release, the handle collapses if the finger reached 0.7 progress, or if the drag
        // projected 0.1 s ahead at the release velocity (px/s) reaches 0.3 progress, since a
        // projected height of at most 0.7 of base means progress of at least 0.3. Example: base
        // 1000, start 0, 200 px dragged at 1500 px/s gives a 350 px projection, progress 0.35 and
        // height 650, which is within 700, so it collapses.
        detectDragGestures(
            onDragStart = {
                transitionJob.value?.cancel()
                isSettlingHandle.value = false
                isDraggingHandle.value = true
                dragStartProgress = collapseProgress.value
                totalDragY = 0f
                dragProgress = dragStartProgress
                dragProgressTarget.floatValue = dragStartProgress
                isDragThresholdAnimating.value = false
                crossedDragThreshold = false
                velocityTracker.resetTracking()
            },
            onDragEnd = {
                transitionJob.value?.cancel()
                isDragThresholdAnimating.value = false

                // Extend the drag by a fraction of the release velocity to decide whether to collapse.
                val velocityY = velocityTracker.calculateVelocity().y
                val projectedDragY = (totalDragY + velocityY * 0.1f)
                    .coerceAtLeast(0f)
                val projectedProgress = (dragStartProgress + (projectedDragY / baseHeightPx))
                    .coerceIn(0f, 1f)
                val projectedHeightPx = baseHeightPx * (1f - projectedProgress)
                val shouldCollapse = dragProgress >= 0.7f ||
                    projectedHeightPx <= baseHeightPx * 0.7f
                isDraggingHandle.value = false
                isSettlingHandle.value = true
                val settleStartProgress = dragProgress
                dragProgressTarget.floatValue = settleStartProgress
                transitionJob.value = scope.launch {
                    // The drag only moved dragProgressTarget, so collapseProgress jumps to the
                    // finger's progress first; isSettlingHandle stays true until this snap.
                    collapseProgress.snapTo(settleStartProgress)
                    isSettlingHandle.value = false
                    collapseProgress.animateTo(
                        targetValue = if (shouldCollapse) 1f else 0f,
                        animationSpec = spring(
                            dampingRatio = 0.86f,
                            stiffness = 300f,
                        ),
                    )
                    // Reached only when animateTo completes; a cancel from a new gesture throws
                    // CancellationException out of animateTo, so the callback is skipped.
                    if (shouldCollapse) {
                        // Reading the State here runs the lambda that is current when the
                        // animation ends, not the one from gesture start.
                        currentOnCollapseRequested.value.invoke()
                    }
                }
            },
            onDragCancel = {
                transitionJob.value?.cancel()
                isDragThresholdAnimating.value = false
                isDraggingHandle.value = false
                isSettlingHandle.value = true
                val settleStartProgress = dragProgress
                dragProgressTarget.floatValue = settleStartProgress
                transitionJob.value = scope.launch {
                    // A cancelled gesture never collapses: it starts from the last drag progress
                    // and always springs back to 0.
                    collapseProgress.snapTo(settleStartProgress)
                    isSettlingHandle.value = false
                    collapseProgress.animateTo(
                        targetValue = 0f,
                        animationSpec = spring(
                            dampingRatio = 0.86f,
                            stiffness = 300f,
                        ),
                    )
                }
            },
            onDrag = { change, dragAmount ->
                change.consume()
                velocityTracker.addPosition(change.uptimeMillis, change.position)
                if (baseHeightPx <= 0f) {
                    // With no usable height, progress stays at its start value, but the position
                    // is still recorded for velocity.
                    return@detectDragGestures
                }
                totalDragY += dragAmount.y
                dragProgress = (dragStartProgress + (totalDragY / baseHeightPx)).coerceIn(0f, 1f)
                if (dragProgress < 0.7f) {
                    crossedDragThreshold = false
                    isDragThresholdAnimating.value = false
                    dragProgressTarget.floatValue = dragProgress
                } else if (!crossedDragThreshold) {
                    // Crossing 0.7 sends the target to 1 once and flags the jump; further dragging
                    // leaves the target at 1.
                    crossedDragThreshold = true
                    isDragThresholdAnimating.value = true
                    dragProgressTarget.floatValue = 1f
                }
            },
        )
    }
}
