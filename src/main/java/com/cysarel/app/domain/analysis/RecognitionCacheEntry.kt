/*
 * Holds a successful food analysis result for a source identity and semantics, with an optional
 * expiry. The constructor enforces success and timestamp order.
 */
package com.cysarel.app.domain.analysis

import java.time.Instant

data class RecognitionCacheEntry(
    val sourceIdentity: NormalizedSourceMediaIdentity,
    val semantics: RecognitionCacheSemantics,
    val result: FoodAnalysisResult,
    val createdAt: Instant,
    val updatedAt: Instant,
    val expiresAt: Instant? = null,
) {
    init {
        require(result.success) { "Only successful Food Analysis results can enter the recognition cache." }
        require(!updatedAt.isBefore(createdAt)) { "Recognition cache timestamps must be ordered." }
        require(expiresAt == null || !expiresAt.isBefore(updatedAt)) {
            "Recognition cache expiry cannot precede its update time."
        }
    }

    /**
     * A null expiry never expires, and expiry is exclusive: when now equals expiresAt, the entry
     * is already invalid.
     */
    fun isValidAt(now: Instant): Boolean =
        expiresAt == null || now.isBefore(expiresAt)
}
