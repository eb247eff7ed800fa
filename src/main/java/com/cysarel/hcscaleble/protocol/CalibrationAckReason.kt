/*
 * Enumerates calibration failure reasons, each tied to one wire code.
 */
package com.cysarel.hcscaleble.protocol

enum class CalibrationAckReason(val rawValue: Int) {
    OK(0x00),
    PACKET(0x01),
    MODE(0x02),
    SESSION(0x03),
    OOM(0x04),
    POINTS(0x05),
    FIT(0x06);

    companion object {
        /**
         * Linear search over entries; an unlisted code returns null rather than throwing.
         */
        fun fromRawValue(rawValue: Int): CalibrationAckReason? = entries.firstOrNull { it.rawValue == rawValue }
    }
}
