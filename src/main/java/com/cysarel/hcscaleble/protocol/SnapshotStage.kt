/*
 * Maps raw snapshot stage numbers to named stages.
 */
package com.cysarel.hcscaleble.protocol

enum class SnapshotStage(val rawValue: Int) {
    BEGIN(1),
    COMPLETE(2),
    UNKNOWN(0);

    companion object {
        /**
         * Any unlisted value, e.g. 7, yields UNKNOWN, as does 0.
         */
        fun fromRawValue(rawValue: Int): SnapshotStage =
            entries.firstOrNull { it.rawValue == rawValue } ?: UNKNOWN
    }
}
