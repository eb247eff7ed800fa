/*
 * Firmware-update command codes, each tied to the byte value used on the wire.
 */
package com.cysarel.hcscaleble.protocol

enum class OtaCommand(val rawValue: Int) {
    START(0x01),
    WRITE(0x02),
    WRITE2(0x03),
    CAP(0x10),
    END(0xFA),
    COMMIT(0xFB),
    PROBE(0xFC),
    CONFIRM_VALID(0xFD);

    companion object {
        /**
         * Returns null for gaps in the code space, such as 0x04, which lies between WRITE2 and
         * CAP.
         */
        fun fromRawValue(rawValue: Int): OtaCommand? =
            entries.firstOrNull { it.rawValue == rawValue }
    }
}
