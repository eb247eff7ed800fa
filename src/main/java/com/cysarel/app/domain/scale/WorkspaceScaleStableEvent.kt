/*
 * Records a stable weight reported by the scale firmware, tagged with an id, classification and
 * arrival time; NaN or infinite weights throw at construction.
 */
package com.cysarel.app.domain.scale

import java.time.Instant

data class WorkspaceScaleStableEvent(
    val eventId: Long,
    val firmwareWeightGrams: Double,
    val classification: WorkspaceStableWeightClassification,
    val receivedAt: Instant,
) {
    init {
        require(firmwareWeightGrams.isFinite()) { "Stable scale weight must be finite." }
    }
}
