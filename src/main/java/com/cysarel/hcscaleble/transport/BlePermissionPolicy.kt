package com.cysarel.hcscaleble.transport

import android.Manifest
import android.os.Build

object BlePermissionPolicy {
    /**
     * Android 12 added the Bluetooth runtime permissions; before it, a BLE scan needs the fine
     * location permission.
     */
    fun requiredPermissions(sdkInt: Int): List<String> =
        if (sdkInt >= Build.VERSION_CODES.S) {
            listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            listOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }
}
