/*
 * Identifies a recipe vision request by capability and an idempotency key that must be trimmed and
 * 1 to 128 characters long.
 */
package com.cysarel.app.domain.workspace

data class RecipeVisionRequestIdentity(
    val capability: RecipeVisionCapability,
    val idempotencyKey: String
) {
    init {
        // The constructor rejects padded keys such as " abc" rather than trimming them, so raw
        // input should go through create.
        require(idempotencyKey.length in 1..128 && idempotencyKey == idempotencyKey.trim()) {
            "Idempotency key must contain 1 to 128 normalized characters."
        }
    }

    companion object {
        fun create(
            capability: RecipeVisionCapability,
            rawIdempotencyKey: String
        ): RecipeVisionRequestIdentity {
            // Trimming comes first, so a 127-character key padded with spaces passes, while an
            // all-blank key trims to empty and fails.
            val normalizedKey = rawIdempotencyKey.trim()
            require(normalizedKey.length in 1..128) { "Idempotency key must contain 1 to 128 characters." }
            return RecipeVisionRequestIdentity(capability = capability, idempotencyKey = normalizedKey)
        }
    }
}
