/*
 * Closed set of inputs driving the scale's transport connection: hardware and permission failures,
 * user connect, scan and disconnect requests, link drops and reconnect timing. Being sealed, a
 * `when` over it can be exhaustive without an else branch.
 */
package com.cysarel.hcscaleble.domain

sealed interface ScaleTransportEvent {
    data object UnsupportedHardware : ScaleTransportEvent
    data object BluetoothUnavailable : ScaleTransportEvent
    data object PermissionDenied : ScaleTransportEvent
    data object DeviceSelectionRequired : ScaleTransportEvent
    data object ConnectRequested : ScaleTransportEvent
    data object TransportConnected : ScaleTransportEvent
    /**
     * Only the two drop and failure events carry data, and their detail defaults to null.
     */
    data class TemporaryDisconnected(val detail: String? = null) : ScaleTransportEvent
    data class ReconnectAttemptFailed(val detail: String? = null) : ScaleTransportEvent
    data object ScanRequested : ScaleTransportEvent
    data object ScanStopped : ScaleTransportEvent
    data object DisconnectRequested : ScaleTransportEvent
    data object ReconnectTimerElapsed : ScaleTransportEvent
}
