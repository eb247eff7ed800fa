/*
 * Record of one scale capture, checked on construction so each instance has a non-blank name and
 * either no weight or a usable one.
 */
package com.cysarel.app.domain.scale

import java.time.Instant
import java.util.UUID

data class ScaleCaptureRecord(
    val id: UUID,
    val kind: ScaleCaptureKind,
    val createdAt: Instant,
    val imageLocalPath: String?,
    val thumbnailLocalPath: String?,
    val name: String,
    val weightGrams: Double?,
    val capturedAt: Instant?,
    val captureLocation: String?,
) {
    /**
     * A failed check throws IllegalArgumentException; for example, a name of "  " or a weight of
     * -1.0 or NaN is rejected.
     */
    init {
        require(name.isNotBlank()) { "Scale capture name must not be blank." }
        require(weightGrams == null || (weightGrams.isFinite() && weightGrams >= 0.0)) {
            "Scale capture weight must be finite and non-negative."
        }
    }

    companion object {
        /**
         * Not blank, so it passes the name check in init.
         */
        const val DEFAULT_NAME = "No name"
    }
}
