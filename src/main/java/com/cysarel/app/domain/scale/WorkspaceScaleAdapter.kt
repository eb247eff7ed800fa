/*
 * Declares the scale contract: callers observe status, readings and connection-state flows, drive
 * scanning, device selection and connection, and send commands. tare suspends, but setLight
 * returns its result at once. Holders close the adapter when they are done with it.
 */
package com.cysarel.app.domain.scale

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface WorkspaceScaleAdapter : AutoCloseable {
    val status: StateFlow<WorkspaceScaleStatus>

    val readings: Flow<WorkspaceScaleReading>

    val connectionState: Flow<WorkspaceScaleConnectionState>

    fun ensureAvailable()

    fun startScan()

    fun stopScan()

    fun selectDevice(device: WorkspaceScaleDevice)

    suspend fun connect()

    suspend fun disconnect()

    suspend fun tare(): WorkspaceScaleCommandResult

    fun setLight(intent: WorkspaceScaleLightIntent): WorkspaceScaleCommandResult
}
