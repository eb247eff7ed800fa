package com.cysarel.hcscaleble.transport

import kotlinx.coroutines.flow.Flow

/**
 * The BLE link to one scale as ScaleBleClient drives it. Results arrive as events, so every call
 * returns at once.
 */
interface BleTransport : AutoCloseable {
    val events: Flow<BleTransportEvent>

    fun startScan()

    fun stopScan()

    fun connect(device: ScaleDevice)

    fun disconnect()

    /**
     * Writes one command frame to the scale's characteristic; false when no link is ready or the
     * stack refused the write.
     */
    fun writeWithoutResponse(bytes: ByteArray): Boolean
}
