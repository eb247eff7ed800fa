/*
 * Maps each scale command to a numeric id and the ASCII word used on the wire.
 */
package com.cysarel.hcscaleble.protocol

enum class ScaleCommandId(val rawValue: Int, val wireName: String) {
    UNKNOWN(0, "UNKNOWN"),
    POWER_OFF(1, "POFF"),
    TARE(2, "CLR"),
    CALIBRATE(3, "CAL"),
    WEIGHT_CONFIG(4, "WCFG"),
    AMFG(5, "AMFG"),
    LIGHT(6, "LGT"),
    STANDBY(7, "STBY"),
    OTA(8, "OTA"),
    REBOOT(9, "RBT"),
    ADC_MAX_POWER(10, "APOW"),
    ADC_MIN_POWER(11, "IPOW"),
    SELF_DIAGNOSTIC(12, "SDIAG"),
    WEIGHT_LOG(13, "WLOG"),
    CLI(14, "CLI"),
    BUTTON(15, "BTN"),
    BIND(16, "BIND"),
    LEVEL_EVENT(17, "LEVT"),
    IDENTITY(18, "IDEN"),
    AMFS(19, "AMFS");

    companion object {
        /**
         * Searches the entries in order, and any unmatched value, e.g. 99, returns UNKNOWN instead
         * of failing.
         */
        fun fromRawValue(rawValue: Int): ScaleCommandId =
            entries.firstOrNull { it.rawValue == rawValue } ?: UNKNOWN
    }
}
