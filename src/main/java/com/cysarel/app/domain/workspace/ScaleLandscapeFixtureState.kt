/*
 * Holds fixture state for a landscape scale screen: captures, two weight labels, ripple and
 * shatter counters, and an overload flag.
 */
package com.cysarel.app.domain.workspace

data class ScaleLandscapeFixtureState(
    val captures: List<ScaleLandscapeCaptureFixture>,
    val connectedWeightLabel: String = "88.4 g",
    val overloadWeightLabel: String = "11001.0 g",
    val rippleCount: Int = 0,
    val shatterCount: Int = 0,
    val overloadVisible: Boolean = false,
) {
    /**
     * This is recomputed on every read, so copy(overloadVisible = true) switches it to
     * overloadWeightLabel.
     */
    val currentWeightLabel: String
        get() = if (overloadVisible) overloadWeightLabel else connectedWeightLabel
}
