/*
 * Holds a discovered device's address, optional name and rssi value.
 */
package com.cysarel.hcscaleble.transport

data class ScaleDevice(
    val address: String,
    val name: String?,
    val rssi: Int,
)
