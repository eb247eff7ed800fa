package com.cysarel.app.domain.scale

import java.time.Instant

/** A single weight reading received from the scale. */
data class WorkspaceScaleReading(
    val weightGrams: Double,
    val receivedAt: Instant,
    val stable: Boolean,
) {
    /**
     * NaN and infinities are rejected at construction; negative weights are still allowed.
     */
    init {
        require(weightGrams.isFinite()) { "Scale weight must be finite." }
    }
}
