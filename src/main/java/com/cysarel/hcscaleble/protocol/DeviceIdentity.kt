/*
 * Holds one device identity record as an immutable value. The raw provision code is kept beside
 * its optional enum form, and statusCode decides success.
 */
package com.cysarel.hcscaleble.protocol

data class DeviceIdentity(
    val statusCode: Int,
    val version: Int,
    val deviceId: String,
    val serialNumber: String,
    val model: String,
    val hardwareRevision: String,
    val lotNumber: String,
    val manufactureDate: String,
    val factoryId: String,
    val testFirmwareVersion: String,
    val calibrationProfileVersion: String,
    val calibrationDone: Boolean,
    val secureVersionTarget: Long,
    val provisionStateCode: Int,
    val provisionState: DeviceIdentityProvisionState?,
    val bindSeedHex: String,
    val warrantyStartDate: String,
    val identityCrc: Long,
    val bleMac: String,
    val chipUidHex: String,
    val secureVersionCurrent: Long?
) {
    /**
     * Success means statusCode is exactly 0; any other code, negative included, is a failure.
     */
    val isSuccess: Boolean
        get() = statusCode == 0
}
