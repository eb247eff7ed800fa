/*
 * Converts capture kinds to and from their stored raw strings.
 */
package com.cysarel.app.domain.scale

enum class ScaleCaptureKind(val rawValue: String) {
    Photo("photo"),
    StableReading("stable_reading");

    companion object {
        /**
         * Any string that matches no entry yields Photo instead of throwing.
         */
        fun fromRawValue(rawValue: String): ScaleCaptureKind =
            entries.firstOrNull { it.rawValue == rawValue } ?: Photo
    }
}
