/*
 * Holds the Bluetooth LE UUIDs for the advertised service, the GATT service and its
 * characteristic, each kept both as a compile-time string constant and as a parsed UUID.
 */
package com.cysarel.hcscaleble.protocol

import java.util.UUID

object BleIdentifiers {
    const val advertisementServiceUuidString = "87A77CF7-0000-1000-8000-00805F9B34FB"
    const val gattServiceUuidString = "9AC22FD0-0000-1000-8000-00805F9B34FB"
    const val gattCharacteristicUuidString = "0000DE02-0000-1000-8000-00805F9B34FB"

    /**
     * These are parsed when the object is first initialised, so a malformed string would throw at
     * that point.
     */
    val advertisementServiceUuid: UUID = UUID.fromString(advertisementServiceUuidString)
    val gattServiceUuid: UUID = UUID.fromString(gattServiceUuidString)
    val gattCharacteristicUuid: UUID = UUID.fromString(gattCharacteristicUuidString)
}
