/*
 * WorkspaceScaleAdapter that never reaches a device. Lifecycle and scan calls do nothing, and
 * status keeps its default value because nothing writes the private flow. connectionState is
 * mapped from status, so each collector sees the default connection state and then nothing more,
 * while readings never emit.
 */
package com.cysarel.app.domain.scale

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map

object NoopWorkspaceScaleAdapter : WorkspaceScaleAdapter {
    private val mutableStatus = MutableStateFlow(WorkspaceScaleStatus())
    override val status: StateFlow<WorkspaceScaleStatus> = mutableStatus
    override val connectionState: Flow<WorkspaceScaleConnectionState> = status.map { it.connectionState }
    override val readings: Flow<WorkspaceScaleReading> = emptyFlow()

    override fun ensureAvailable() = Unit
    override fun startScan() = Unit
    override fun stopScan() = Unit
    override fun selectDevice(device: WorkspaceScaleDevice) = Unit
    override suspend fun connect() = Unit
    override suspend fun disconnect() = Unit
    /**
     * Commands return Rejected with NotConnected rather than throwing, so callers handle this
     * adapter the same way as a disconnected scale.
     */
    override suspend fun tare(): WorkspaceScaleCommandResult = WorkspaceScaleCommandResult.Rejected(
        WorkspaceScaleFailure(WorkspaceScaleFailureKind.NotConnected),
    )
    override fun setLight(intent: WorkspaceScaleLightIntent): WorkspaceScaleCommandResult =
        WorkspaceScaleCommandResult.Rejected(WorkspaceScaleFailure(WorkspaceScaleFailureKind.NotConnected))
    override fun close() = Unit
}
