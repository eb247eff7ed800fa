/*
 * Records one captured workspace weight with its media identity, source, time and stability,
 * rejecting invalid weights on construction.
 */
package com.cysarel.app.domain.workspace

import com.cysarel.app.domain.analysis.NormalizedSourceMediaIdentity
import java.time.Instant

/** A captured workspace weight and its context. */
data class WorkspaceWeightSnapshot(
    val sourceIdentity: NormalizedSourceMediaIdentity,
    val weightGrams: Double,
    val source: WorkspaceWeightSource,
    val capturedAt: Instant,
    val stable: Boolean,
) {
    init {
        // Infinity would pass the non-negative check below.
        require(weightGrams.isFinite()) { "Weight must be finite." }
        require(weightGrams >= 0) { "Weight must not be negative." }
    }
}
