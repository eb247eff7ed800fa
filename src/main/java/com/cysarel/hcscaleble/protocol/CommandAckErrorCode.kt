/*
 * Lists command ack error codes from 0x00 to 0x0B, with NONE at 0x00.
 */
package com.cysarel.hcscaleble.protocol

enum class CommandAckErrorCode(val rawValue: Int) {
    NONE(0x00),
    PACKET(0x01),
    UNSUPPORTED(0x02),
    RANGE(0x03),
    STATE(0x04),
    STORAGE(0x05),
    INTERNAL(0x06),
    BUSY(0x07),
    SESSION(0x08),
    OOM(0x09),
    FIT(0x0A),
    AUTH(0x0B);

    companion object {
        /**
         * Returns the first entry whose rawValue matches; unlisted codes such as 0x0C give null,
         * so callers can still read the raw value.
         */
        fun fromRawValue(rawValue: Int): CommandAckErrorCode? = entries.firstOrNull { it.rawValue == rawValue }
    }
}
