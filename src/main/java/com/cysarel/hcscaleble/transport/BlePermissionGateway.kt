/*
 * Lists needed Bluetooth permissions and reports whether they are granted.
 */
package com.cysarel.hcscaleble.transport

interface BlePermissionGateway {
    fun requiredPermissions(): List<String>

    fun arePermissionsGranted(): Boolean
}
