/*
 * Defines the closed set of events a BLE transport can report: scan lifecycle and discovered
 * devices, connection progress up to readiness, MTU changes, incoming notification bytes, accepted
 * writes, and connection, hardware, permission or other failures.
 */
package com.cysarel.hcscaleble.transport

sealed interface BleTransportEvent {
    data class DeviceDiscovered(val device: ScaleDevice) : BleTransportEvent
    data object ScanStarted : BleTransportEvent
    data object ScanStopped : BleTransportEvent
    data class ScanFailed(val errorCode: Int, val detail: String? = null) : BleTransportEvent
    data object Connecting : BleTransportEvent
    data object GattConnected : BleTransportEvent
    data object Ready : BleTransportEvent
    data class MtuChanged(val mtu: Int, val status: Int) : BleTransportEvent
    /**
     * Data class equality compares this ByteArray by reference, so two notifications carrying
     * identical bytes are not equal and do not share a hash code.
     */
    data class Notification(val bytes: ByteArray) : BleTransportEvent
    data class WriteAccepted(val byteCount: Int) : BleTransportEvent
    data class Disconnected(val status: Int, val detail: String? = null) : BleTransportEvent
    data class ConnectionFailed(val status: Int, val detail: String? = null) : BleTransportEvent
    data class TransportFailure(val detail: String) : BleTransportEvent
    data object BluetoothUnavailable : BleTransportEvent
    data object UnsupportedHardware : BleTransportEvent
    data object PermissionDenied : BleTransportEvent
}
