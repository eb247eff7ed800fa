/*
 * Turns a raw pull-to-refresh drag into pixel values and draws a loading indicator at the top or
 * bottom edge. Pure functions do the math: the visual distance feeds the fraction, and the
 * fraction drives the content offset, the indicator offset and the reveal progress. The
 * composables convert Dp constants to pixels once per composition, then read
 * `state.distanceFraction` inside `graphicsLayer` and draw lambdas, so a changing fraction moves
 * pixels without recomposing. The top edge uses the Material indicator; the bottom edge uses a
 * custom variant that scales and fades in.
 */
@file:OptIn(ExperimentalMaterial3ExpressiveApi::class)

package com.cysarel.app.shared.ui

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ContainedLoadingIndicator
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.LoadingIndicatorDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.pow

/**
 * Halves the finger drag: a 100 px raw drag gives 50 px of visual pull while below the threshold.
 */
internal const val CalbankPullRefreshDragMultiplier: Float = 0.5f

/**
 * Steepness of the exponential reveal curve; a larger value brings the reveal close to full
 * sooner.
 */
private const val CalbankPullRefreshRevealCurveStrength = 4f

/**
 * Added to the threshold when content is translated, so at fraction 1 the content moves by the
 * threshold plus this gap.
 */
private val CalbankPullRefreshContentGap: Dp = 12.dp

/**
 * Material 3 default pull-to-refresh trigger distance.
 */
@Suppress("deprecation")
internal val calbankPullRefreshThreshold: Dp get() = PullToRefreshDefaults.PositionalThreshold

/**
 * Exposes the private gap to callers outside this file.
 */
internal fun getCalbankPullRefreshContentGap(): Dp = CalbankPullRefreshContentGap

/**
 * Converts the user's raw finger drag distance into the visual pull distance. Values up to the
 * trigger distance follow the dragged distance scaled by [CalbankPullRefreshDragMultiplier]; above
 * it the response eases out.
 */
internal fun calbankPullRefreshVisualDistance(
    rawPullDistancePx: Float,
    thresholdPx: Float,
): Float {
    // A zero or negative threshold disables the pull entirely, and the division below never sees a
    // zero.
    if (thresholdPx <= 0f) return 0f
    // A negative (upward) raw drag counts as no pull.
    val pulledPx = rawPullDistancePx.coerceAtLeast(0f) * CalbankPullRefreshDragMultiplier
    if (pulledPx <= thresholdPx) return pulledPx

    // Over-travel is capped at two thresholds. Worked example with a threshold of 100: a raw drag
    // of 300 gives a pull of 150, an overTravel of 0.5 and a result of 100 + 100 * (0.5 - 0.0625)
    // = 143.75. At overTravel 2 the result stops at 200.
    val overTravel = (abs(pulledPx / thresholdPx) - 1f).coerceIn(0f, 2f)
    // The curve x - x²/4 has slope 1 at x = 0, so it joins the linear part without a kink. Its
    // slope reaches 0 at x = 2, so the output flattens at twice the threshold.
    return thresholdPx + thresholdPx * (overTravel - overTravel.pow(2) / 4f)
}

/**
 * Fraction of the trigger distance represented by the dragged visual distance. Values may exceed
 * `1f`.
 */
internal fun calbankPullRefreshDistanceFraction(
    visualDistancePx: Float,
    thresholdPx: Float,
): Float {
    if (thresholdPx <= 0f) return 0f
    // Visual distance 150 with threshold 100 gives 1.5; negative distances give 0.
    return (visualDistancePx / thresholdPx).coerceAtLeast(0f)
}

/**
 * Translates page content by a fraction of the trigger distance plus a gap, away from the pulled
 * [edge].
 */
internal fun calbankPullRefreshContentTranslationY(
    distanceFraction: Float,
    thresholdPx: Float,
    contentGapPx: Float,
    edge: CalbankPullRefreshEdge,
): Float {
    // Negative inputs are clamped to zero. Example: fraction 0.5, threshold 100 and gap 30 give a
    // magnitude of 65.
    val translationMagnitude =
        distanceFraction.coerceAtLeast(0f) *
            (thresholdPx.coerceAtLeast(0f) + contentGapPx.coerceAtLeast(0f))
    // Compose y grows downward, so a top pull pushes content down and a bottom pull pushes it up.
    return when (edge) {
        CalbankPullRefreshEdge.Top -> translationMagnitude
        CalbankPullRefreshEdge.Bottom -> -translationMagnitude
    }
}

/**
 * Places the loading-indicator wrapper relative to the pulled edge: it starts one indicator height
 * outside the edge and moves in by the distance fraction of [indicatorMaxDistancePx].
 */
internal fun calbankPullRefreshIndicatorTranslationY(
    distanceFraction: Float,
    indicatorMaxDistancePx: Float,
    indicatorHeightPx: Float,
    edge: CalbankPullRefreshEdge,
): Float {
    // Example with max distance 80 and height 40. For Top, fraction 0 gives -40, fully above the
    // edge, and fraction 1 gives 40. Bottom mirrors this with +40 and -40.
    val wrapperDistancePx = distanceFraction.coerceAtLeast(0f) * indicatorMaxDistancePx.coerceAtLeast(0f)
    return when (edge) {
        CalbankPullRefreshEdge.Top -> wrapperDistancePx - indicatorHeightPx
        CalbankPullRefreshEdge.Bottom -> indicatorHeightPx - wrapperDistancePx
    }
}

/**
 * Maps visual distance onto a 0..1 reveal over the first indicator radius of travel, with an
 * ease-out. With strength 4, half the radius gives (1 - e^-2) / (1 - e^-4) ≈ 0.881.
 */
internal fun calbankPullRefreshRevealProgress(
    visualDistancePx: Float,
    indicatorRadiusPx: Float,
): Float {
    // A zero or negative radius means nothing to reveal, and it also avoids dividing by zero.
    if (indicatorRadiusPx <= 0f) return 0f
    val fraction = (visualDistancePx / indicatorRadiusPx).coerceIn(0f, 1f)
    // Both ends are returned exactly as they are.
    if (fraction == 0f || fraction == 1f) return fraction
    // Exponential ease-out, normalized to reach 1 at the indicator radius.
    val survivingMotion = (1.0 - exp(-CalbankPullRefreshRevealCurveStrength.toDouble() * fraction)) /
        (1.0 - exp(-CalbankPullRefreshRevealCurveStrength.toDouble()))
    // The clamp keeps floating-point rounding from leaving the 0..1 range.
    return survivingMotion.toFloat().coerceIn(0f, 1f)
}

/**
 * Wraps a distance fraction in a read-only [PullToRefreshState] that drives the indicator.
 */
@Composable
internal fun rememberCalbankPullRefreshIndicatorState(
    distanceFraction: Float,
): PullToRefreshState {
    // `rememberUpdatedState` gives a State holder that receives each new fraction. Passing the
    // holder, not its value, lets the key-less `remember` below build the wrapper only once.
    val updatedFraction = rememberUpdatedState(distanceFraction)
    return remember {
        ReadOnlyPullToRefreshState(updatedFraction)
    }
}

/**
 * Offsets page content away from [edge] as the pull progresses.
 */
@Composable
internal fun calbankPullRefreshContentModifier(
    state: PullToRefreshState,
    edge: CalbankPullRefreshEdge,
): Modifier {
    // The density conversions happen during composition; only the fraction is read later, in the
    // layer block.
    val density = LocalDensity.current
    val thresholdPx = with(density) {
        calbankPullRefreshThreshold.toPx()
    }
    val contentGapPx = with(density) {
        CalbankPullRefreshContentGap.toPx()
    }

    // The fraction is read inside the `graphicsLayer` block, so a fraction change updates the
    // translation in the layer phase without recomposing.
    return Modifier.graphicsLayer {
        translationY = calbankPullRefreshContentTranslationY(
            distanceFraction = state.distanceFraction,
            thresholdPx = thresholdPx,
            contentGapPx = contentGapPx,
            edge = edge,
        )
    }
}

/**
 * Chooses the indicator by edge and aligns the caller's modifier to that edge, which is why this
 * is a `BoxScope` extension.
 */
@Composable
internal fun BoxScope.CalbankPullRefreshIndicator(
    state: PullToRefreshState,
    isRefreshing: Boolean,
    edge: CalbankPullRefreshEdge,
    modifier: Modifier = Modifier,
) {
    when (edge) {
        CalbankPullRefreshEdge.Top ->
            PullToRefreshDefaults.LoadingIndicator(
                state = state,
                isRefreshing = isRefreshing,
                modifier = modifier.align(Alignment.TopCenter),
            )

        CalbankPullRefreshEdge.Bottom ->
            CalbankBottomPullRefreshIndicator(
                state = state,
                isRefreshing = isRefreshing,
                modifier = modifier.align(Alignment.BottomCenter),
            )
    }
}

/**
 * A bottom-anchored variant of `PullToRefreshDefaults.LoadingIndicator`.
 *
 * Before refreshing, the head is a [ContainedLoadingIndicator] with `progress = state.distanceFraction`;
 * while refreshing, it is an indeterminate [ContainedLoadingIndicator]. The wrapper reveals itself
 * with scale and alpha as the pull progresses.
 */
@Composable
private fun CalbankBottomPullRefreshIndicator(
    state: PullToRefreshState,
    isRefreshing: Boolean,
    modifier: Modifier,
) {
    val density = LocalDensity.current
    val containerSize = LoadingIndicatorDefaults.ContainerWidth
    val containerHeight = LoadingIndicatorDefaults.ContainerHeight
    val indicatorMaxDistance = PullToRefreshDefaults.IndicatorMaxDistance
    val containerShape = LoadingIndicatorDefaults.containerShape
    val color = PullToRefreshDefaults.loadingIndicatorContainerColor
    val contentColor = PullToRefreshDefaults.loadingIndicatorColor
    val shadowElevationPx = with(density) { PullToRefreshDefaults.LoadingIndicatorElevation.toPx() }
    val containerHeightPx = with(density) { containerHeight.toPx() }
    // Half the smaller container side; the reveal completes once the wrapper has travelled this
    // far.
    val indicatorRadiusPx = minOf(
        with(density) { containerSize.toPx() },
        with(density) { containerHeight.toPx() },
    ) / 2f
    val indicatorMaxDistancePx = with(density) { indicatorMaxDistance.toPx() }
    val effectsSpec = MaterialTheme.motionScheme.defaultEffectsSpec<Float>()

    Crossfade(
        targetState = isRefreshing,
        modifier = modifier
            .size(containerSize, containerHeight)
            .graphicsLayer {
                // Rescales the fraction to the indicator's own travel, so the reveal and the
                // translation measure the same distance.
                val visualDistancePx =
                    state.distanceFraction.coerceAtLeast(0f) * indicatorMaxDistancePx
                val revealProgress = calbankPullRefreshRevealProgress(
                    visualDistancePx = visualDistancePx,
                    indicatorRadiusPx = indicatorRadiusPx,
                )
                translationY = calbankPullRefreshIndicatorTranslationY(
                    distanceFraction = state.distanceFraction,
                    indicatorMaxDistancePx = indicatorMaxDistancePx,
                    indicatorHeightPx = containerHeightPx,
                    edge = CalbankPullRefreshEdge.Bottom,
                )
                // Alpha and both scales share one progress, so at zero the wrapper is invisible
                // and has zero size.
                alpha = revealProgress
                scaleX = revealProgress
                scaleY = revealProgress
                // Hides the shadow while nothing is revealed, but keeps it during a refresh.
                shadowElevation =
                    if (revealProgress > 0f || isRefreshing) shadowElevationPx else 0f
                shape = containerShape
                // With clip off, the shape only outlines the shadow.
                clip = false
            },
        animationSpec = effectsSpec,
        label = "CalbankBottomPullRefreshIndicator",
    ) { refreshing ->
        if (refreshing) {
            // Indeterminate spinner shown while refreshing; the `Crossfade` fades between it and
            // the determinate head.
            ContainedLoadingIndicator(
                modifier = Modifier.requiredSize(containerSize, containerHeight),
                containerColor = color,
                indicatorColor = contentColor,
            )
        } else {
            // The progress lambda reads the fraction when drawing, so the head tracks the pull
            // frame by frame.
            ContainedLoadingIndicator(
                progress = { state.distanceFraction },
                modifier = Modifier
                    .requiredSize(containerSize, containerHeight)
                    .drawWithContent {
                        // Past the threshold, rotate the indicator by half a turn per additional
                        // threshold of pull.
                        val distanceFraction = state.distanceFraction
                        if (distanceFraction > 1f) {
                            // Fraction 1.5 gives -90 degrees, a quarter turn counterclockwise.
                            val rotationDegrees = -(distanceFraction - 1f) * 180f
                            val rotationCenter = center
                            val drawContext = this.drawContext
                            val contentSize = drawContext.size
                            // Saving the canvas keeps the rotation from leaking into later
                            // drawing. The `finally` restores the canvas and the recorded size
                            // even if `drawContent` throws.
                            drawContext.canvas.save()
                            try {
                                drawContext.transform.rotate(rotationDegrees, rotationCenter)
                                drawContent()
                            } finally {
                                drawContext.canvas.restore()
                                drawContext.size = contentSize
                            }
                        } else {
                            drawContent()
                        }
                    },
                containerColor = color,
                indicatorColor = contentColor,
            )
        }
    }
}
