/*
 * Immutable snapshot of scale connection, Bluetooth, weight, battery, discovery, stable-event,
 * failure and log state; the defaults describe a disconnected, idle scale with no readings.
 */
package com.cysarel.app.domain.scale

data class WorkspaceScaleStatus(
    val connectionState: WorkspaceScaleConnectionState = WorkspaceScaleConnectionState.Disconnected,
    val isBluetoothAvailable: Boolean = false,
    val isScanning: Boolean = false,
    val liveWeightGrams: Double? = null,
    val displayWeightGrams: Double? = null,
    val batteryLevel: Int? = null,
    val isCharging: Boolean = false,
    val discoveredDevices: List<WorkspaceScaleDevice> = emptyList(),
    val latestStableEvent: WorkspaceScaleStableEvent? = null,
    val failure: WorkspaceScaleFailure? = null,
    val logs: List<WorkspaceScaleLogEntry> = emptyList(),
) {
    /**
     * Computed from connectionState on each access, so only the Connected state reads true and
     * every other state reads false.
     */
    val isConnected: Boolean get() = connectionState == WorkspaceScaleConnectionState.Connected
}
