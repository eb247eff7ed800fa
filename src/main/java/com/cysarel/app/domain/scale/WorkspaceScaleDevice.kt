/*
 * A scale found by scanning, identified by its address and passed to selectDevice.
 */
package com.cysarel.app.domain.scale

data class WorkspaceScaleDevice(
    val address: String,
    val displayName: String,
    val rssi: Int,
)
