package com.cysarel.app.shared.ui.segmented

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/** Stops any running offset animation without changing drag/selection state. */
internal suspend fun stopOffsetAnimation(animatedOffset: Animatable<Float, AnimationVector1D>) {
    // Leaves the offset wherever the animation was interrupted, so a drag can start from it.
    animatedOffset.stop()
}
