/*
 * Maps raw provision-state numbers 0 to 3 to named states.
 */
package com.cysarel.hcscaleble.protocol

enum class DeviceIdentityProvisionState(val rawValue: Int) {
    BLANK(0),
    TESTED(1),
    LOCKED(2),
    SHIPPED(3);

    companion object {
        /**
         * Returns null, not an exception, for any number outside 0–3.
         */
        fun fromRawValue(rawValue: Int): DeviceIdentityProvisionState? =
            DeviceIdentityProvisionState.entries.firstOrNull { it.rawValue == rawValue }
    }
}
