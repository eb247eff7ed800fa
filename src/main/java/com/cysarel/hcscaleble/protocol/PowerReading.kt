/*
 * Holds one power status snapshot, and derives a charging flag from it.
 */
package com.cysarel.hcscaleble.protocol

data class PowerReading(
    val wirelessChargingStatus: Int,
    val usbChargingStatus: Int,
    val powerStatus: Int,
    val adcRaw: Int,
    val batteryLevel: Int
) {
    /**
     * True only when either status is exactly 1, so a status value of 2 counts as not charging.
     */
    fun isCharging(): Boolean = wirelessChargingStatus == 1 || usbChargingStatus == 1
}
