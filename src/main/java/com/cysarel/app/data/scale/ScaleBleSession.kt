/*
 * Defines the contract for a scale Bluetooth LE session: observable state, events and log streams,
 * scan and connect control, and tare and light commands, with close() inherited from
 * AutoCloseable.
 */
package com.cysarel.app.data.scale

import com.cysarel.hcscaleble.api.CommandResult
import com.cysarel.hcscaleble.api.CommandWriteResult
import com.cysarel.hcscaleble.api.ScaleEvent
import com.cysarel.hcscaleble.api.ScaleState
import com.cysarel.hcscaleble.transport.ScaleDevice

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

interface ScaleBleSession : AutoCloseable {
    val state: StateFlow<ScaleState>
    val events: SharedFlow<ScaleEvent>
    val logs: SharedFlow<ScaleBleSessionLog>

    fun startScan(enableAutoReconnect: Boolean = true)

    fun stopScan()

    fun connect(device: ScaleDevice)

    fun disconnect()

    /**
     * Suspends until a CommandResult is available, whereas tareWeightImmediately returns a
     * CommandWriteResult without suspending.
     */
    suspend fun tareWeight(): CommandResult

    fun tareWeightImmediately(): CommandWriteResult

    fun setWhiteBreathingDoublePulse(): CommandWriteResult

    fun setGreenBreathingDoublePulse(): CommandWriteResult
}
