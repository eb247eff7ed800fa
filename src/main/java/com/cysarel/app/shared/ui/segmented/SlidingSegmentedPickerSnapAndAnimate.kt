package com.cysarel.app.shared.ui.segmented

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState

/** Snaps the animated offset to the current [dragOffsetPx], animates to [targetOffset], then syncs the drag offset. */
internal suspend fun snapAndAnimateToTarget(
    animatedOffset: Animatable<Float, AnimationVector1D>,
    targetOffset: Float,
    configuration: SlidingSegmentedPickerConfiguration,
    dragOffsetPx: MutableFloatState,
) {
    // Starting from the drag position keeps the offset from jumping when a gesture hands off to
    // the animation.
    animatedOffset.snapTo(dragOffsetPx.floatValue)
    animatedOffset.animateTo(targetOffset, configuration.snapAnimationSpec)
    // Runs only after animateTo returns; a cancelled animation leaves dragOffsetPx unchanged.
    dragOffsetPx.floatValue = targetOffset
}
