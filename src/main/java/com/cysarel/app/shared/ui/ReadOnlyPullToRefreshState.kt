/*
 * Adapts an externally held distance State to PullToRefreshState so an indicator only displays
 * progress, with every animation request a no-op and isAnimating always false.
 */
package com.cysarel.app.shared.ui

import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.State

internal class ReadOnlyPullToRefreshState(
    private val currentDistanceFraction: State<Float>,
) : PullToRefreshState {
    override val distanceFraction: Float
        get() = currentDistanceFraction.value

    override suspend fun animateToThreshold() = Unit

    override suspend fun animateToHidden() = Unit

    override suspend fun snapTo(targetValue: Float) = Unit

    override val isAnimating: Boolean
        get() = false
}
