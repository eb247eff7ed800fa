/*
 * Outcome codes for a verification event, mapped from their raw byte value.
 */
package com.cysarel.hcscaleble.protocol

enum class OtaVerifyEventCode(val rawValue: Int) {
    SCORE_PASS(0x00),
    SCORE_FAIL(0x01),
    TIMEOUT_ROLLBACK(0x02);

    companion object {
        /**
         * Returns null for any value other than 0x00–0x02.
         */
        fun fromRawValue(rawValue: Int): OtaVerifyEventCode? =
            entries.firstOrNull { it.rawValue == rawValue }
    }
}
