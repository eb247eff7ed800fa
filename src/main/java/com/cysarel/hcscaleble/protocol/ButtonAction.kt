/*
 * Maps the action codes a button can be assigned to enum entries by their raw integer value.
 */
package com.cysarel.hcscaleble.protocol

enum class ButtonAction(val rawValue: Int) {
    NONE(0),
    TARE_IF_BLE(1),
    SHUTDOWN(2),
    TOGGLE_WEIGHT_LED(3),
    TARE_ALWAYS(4),
    BIND_OFF(5),
    TARE_IF_WEIGHT(6),
    ;

    companion object {
        /**
         * An unknown code yields null instead of throwing, which is why ButtonConfig keeps each
         * raw code alongside its decoded action.
         */
        fun fromRawValue(rawValue: Int): ButtonAction? = entries.firstOrNull { it.rawValue == rawValue }
    }
}
