/*
 * Maps command ack status codes, with BUSY alongside OK and ERROR.
 */
package com.cysarel.hcscaleble.protocol

enum class CommandAckStatus(val rawValue: Int) {
    OK(0x00),
    ERROR(0x01),
    BUSY(0x02);

    companion object {
        /**
         * Unmatched codes return null instead of throwing.
         */
        fun fromRawValue(rawValue: Int): CommandAckStatus? = entries.firstOrNull { it.rawValue == rawValue }
    }
}
