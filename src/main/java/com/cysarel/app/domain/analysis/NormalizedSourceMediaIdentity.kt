/*
 * Holds a source media identity that must match "src-v1-" plus 64 lowercase hex digits; fromBytes
 * derives one from the media's SHA-256 digest.
 */
package com.cysarel.app.domain.analysis

import java.security.MessageDigest

data class NormalizedSourceMediaIdentity(val value: String) {
    init {
        require(IDENTITY_PATTERN.matches(value)) { "Normalized source identity must be a v1 SHA-256 value." }
    }

    companion object {
        private val IDENTITY_PATTERN = Regex("src-v1-[0-9a-f]{64}")

        fun fromBytes(bytes: ByteArray): NormalizedSourceMediaIdentity {
            require(bytes.isNotEmpty()) { "Source media must not be empty." }
            val digest = MessageDigest.getInstance("SHA-256").digest(bytes)
            // The 32 digest bytes, two hex digits each, yield the 64 digits the pattern requires.
            return NormalizedSourceMediaIdentity(
                "src-v1-" + digest.joinToString(separator = "") { "%02x".format(it) },
            )
        }
    }
}
