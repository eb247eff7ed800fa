/*
 * Status codes carried in an acknowledgement, each tied to its wire value.
 */
package com.cysarel.hcscaleble.protocol

enum class OtaAckStatus(val rawValue: Int) {
    OK(0x00),
    ERROR_PACKET(0x01),
    ERROR_STATE(0x02),
    ERROR_MD5(0x03),
    ERROR_FLASH(0x04),
    ERROR_END(0x05),
    ERROR_AUTH(0x06);

    companion object {
        /**
         * Scans the entries in order and returns null for a value no entry has, such as 0x07.
         */
        fun fromRawValue(rawValue: Int): OtaAckStatus? =
            entries.firstOrNull { it.rawValue == rawValue }
    }
}
