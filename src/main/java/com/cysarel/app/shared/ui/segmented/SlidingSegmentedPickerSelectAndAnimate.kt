/*
 * Centers a picker item by animating a shared content offset, then copies the final value into the
 * drag state so later drags start from where the animation stopped.
 */
package com.cysarel.app.shared.ui.segmented

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState

/** Animates the content offset so [newSelection] is centered, then syncs [dragOffsetPx] to it. */
internal suspend fun <ID : Any> selectAndAnimate(
    newSelection: ID,
    metrics: List<SlidingSegmentedPickerItemMetric<ID>>,
    animatedOffset: Animatable<Float, AnimationVector1D>,
    configuration: SlidingSegmentedPickerConfiguration,
    containerWidthPx: MutableIntState,
    dragOffsetPx: MutableFloatState,
) {
    // An unknown selection centers the first item, and empty metrics give 0. Example: a container
    // of 300 with widths 100 and 100 gives 150 − 150 = 0 for the second item.
    val targetOffset =
        slidingSegmentedPickerCenteredOffsetPx(
            selection = newSelection,
            metrics = metrics,
            containerWidthPx = containerWidthPx.intValue,
        )
    // This suspends until the animation ends. If it is cancelled, the drag sync below is skipped.
    animatedOffset.animateTo(
        targetValue = targetOffset,
        animationSpec = configuration.snapAnimationSpec,
    )
    dragOffsetPx.floatValue = targetOffset
}
