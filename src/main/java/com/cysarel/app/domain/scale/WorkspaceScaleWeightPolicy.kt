/*
 * Derives weights from a scale status snapshot for display, recording and capture. The connected,
 * recordable and positive-capture functions build on one another: weightFrom picks the live or
 * display field, connectedWeight drops it unless the scale is connected and the value finite, and
 * the other two then clamp or threshold that result.
 */
package com.cysarel.app.domain.scale

object WorkspaceScaleWeightPolicy {
    /** Default exclusive lower bound for positive captures. */
    const val MINIMUM_POSITIVE_CAPTURE_GRAMS: Double = 0.01

    /** Display weight, or 0.0 when it is absent or not finite. */
    fun displayWeight(status: WorkspaceScaleStatus): Double =
        status.displayWeightGrams?.takeIf(Double::isFinite) ?: 0.0

    fun connectedWeight(
        status: WorkspaceScaleStatus,
        source: WorkspaceScaleWeightSource,
    ): Double? = weightFrom(source, status)?.takeIf { status.isConnected && it.isFinite() }

    /**
     * A connected reading of -3.2 g becomes 0.0, while a disconnected one stays null.
     */
    fun recordableWeight(
        status: WorkspaceScaleStatus,
        source: WorkspaceScaleWeightSource,
    ): Double? = connectedWeight(status, source)?.coerceAtLeast(0.0)

    fun positiveCaptureWeight(
        status: WorkspaceScaleStatus,
        source: WorkspaceScaleWeightSource,
        minimumGrams: Double = MINIMUM_POSITIVE_CAPTURE_GRAMS,
    ): Double? {
        require(minimumGrams >= 0.0 && minimumGrams.isFinite()) {
            "Minimum positive capture grams must be finite and non-negative."
        }
        // The comparison is strict, so with the default minimum 0.01 g returns null and 0.02 g
        // passes.
        return connectedWeight(status, source)?.takeIf { it > minimumGrams }
    }
}

private fun weightFrom(
    source: WorkspaceScaleWeightSource,
    status: WorkspaceScaleStatus,
): Double? = when (source) {
    WorkspaceScaleWeightSource.Live -> status.liveWeightGrams
    WorkspaceScaleWeightSource.Display -> status.displayWeightGrams
}
