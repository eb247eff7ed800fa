/*
 * Carries one food photo's media identity, optional gram weight, time and capture source; init
 * rejects blank sources and non-finite weights but accepts null weights.
 */
package com.cysarel.app.domain.analysis

import java.time.Instant

data class WorkspaceFoodPhoto(
    val sourceIdentity: NormalizedSourceMediaIdentity,
    val weightGrams: Double?,
    val occurredAt: Instant,
    val captureSource: String
) {
    init {
        require(captureSource.isNotBlank())
        require(weightGrams?.isFinite() ?: true)
    }
}
