/*
 * Collects constants for the starting zoom, the timeouts, the collapse gesture, surface layout and
 * the focus indicator, plus one helper that clamps a zoom ratio into a given range.
 */
package com.cysarel.app.features.workspace.camera

/**
 * Default values for the inline camera.
 */
object InlineCameraDefaults {
    /** Zoom ratio applied when the camera starts. */
    const val initialZoomRatio = 1.5f

    /**
     * Returns requested limited to the range min to max, so 1.5 with a range of 1.0 to 1.2 yields
     * 1.2; coerceIn throws if min exceeds max.
     */
    fun clampZoomRatio(
        requested: Float,
        min: Float,
        max: Float,
    ): Float = requested.coerceIn(min, max)

    // --- Capture & timeouts ---

    const val captureTimeoutSeconds = 3

    const val startupTimeoutSeconds = 4

    // --- Visual chrome & layout ---

    const val collapsePredictedHeightFraction = 0.7f
    const val collapseDragThreshold = 0.7f

    const val surfaceHorizontalPadding = 24

    const val surfaceCornerRadius = 22

    const val surfaceCornerSmoothnessPercent = 60

    const val progressIndicatorSizeDp = 36
    const val progressIndicatorAlpha = 0.72f

    const val handleTravelFraction = 0.5f

    /** Horizon for drag prediction, in seconds. */
    const val predictedDragHorizonSeconds = 0.1f

    const val visualCollapseStartProgress = 0.3f

    /**
     * Scale factor on width, so 0.1 times a width of 300 gives 30.
     */
    const val collapsedWidthScale = 0.1f

    const val collapsedCornerRadiusMultiplier = 3f

    // --- Focus indicator ---

    const val focusIndicatorSizeDp = 64
    const val focusIndicatorTickLengthDp = 4
    const val focusIndicatorLineWidthDp = 1
    /**
     * The millisecond durations here are Long, except the fade duration below, which is Int.
     */
    const val focusIndicatorVisibleDurationMillis = 700L
    const val focusIndicatorRemovalDelayMillis = 220L
    const val focusIndicatorFadeDurationMillis = 200
    const val focusDotSizeDp = 3
}
