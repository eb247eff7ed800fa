/*
 * Lists the recognised button event types by raw value; fromRawValue returns null for any other
 * value, including 3.
 */
package com.cysarel.hcscaleble.protocol

enum class ButtonEventCode(val rawValue: Int) {
    SINGLE_CLICK(1),
    LONG_PRESS_START(2),
    MULTI_CLICK(4),
    ;

    companion object {
        fun fromRawValue(rawValue: Int): ButtonEventCode? = entries.firstOrNull { it.rawValue == rawValue }
    }
}
