/*
 * Maps the calibration ack status code: 0x00 is OK, 0x01 is ERROR.
 */
package com.cysarel.hcscaleble.protocol

enum class CalibrationAckStatus(val rawValue: Int) {
    OK(0x00),
    ERROR(0x01);

    companion object {
        /**
         * Any other code, such as 0x02, yields null.
         */
        fun fromRawValue(rawValue: Int): CalibrationAckStatus? = entries.firstOrNull { it.rawValue == rawValue }
    }
}
