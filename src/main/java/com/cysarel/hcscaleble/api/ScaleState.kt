/*
 * Holds one immutable snapshot of a scale client: connection phase, Bluetooth and scan status,
 * discovered devices, weight readings, battery, and the latest message of each protocol kind.
 * Every field has a default, so ScaleState() describes an idle client with no readings, and the
 * data class copy() can change a few fields while the rest carry over.
 */
package com.cysarel.hcscaleble.api

import com.cysarel.hcscaleble.domain.ScaleConnectionPhase
import com.cysarel.hcscaleble.domain.StableWeightClassification
import com.cysarel.hcscaleble.protocol.ButtonConfig
import com.cysarel.hcscaleble.protocol.ButtonEvent
import com.cysarel.hcscaleble.protocol.CalibrationAck
import com.cysarel.hcscaleble.protocol.CommandAck
import com.cysarel.hcscaleble.protocol.DeviceIdentity
import com.cysarel.hcscaleble.protocol.FirmwareStableWeight
import com.cysarel.hcscaleble.protocol.OtaAck
import com.cysarel.hcscaleble.protocol.OtaVerifyEvent
import com.cysarel.hcscaleble.protocol.SnapshotEvent
import com.cysarel.hcscaleble.protocol.StandbyConfig
import com.cysarel.hcscaleble.transport.ScaleDevice

/**
 * Readings and last-seen messages default to null, which stays distinct from a real zero weight or
 * empty battery.
 */
data class ScaleState(
    val connectionPhase: ScaleConnectionPhase = ScaleConnectionPhase.IDLE,
    val isBluetoothAvailable: Boolean = false,
    val isScanning: Boolean = false,
    val discoveredDevices: List<ScaleDevice> = emptyList(),
    val currentWeightGrams: Double? = null,
    val smoothedWeightGrams: Double? = null,
    val isWeightStable: Boolean = false,
    val calibratedWeightGrams: Double? = null,
    val batteryLevel: Int? = null,
    val isCharging: Boolean = false,
    val lastStableWeight: FirmwareStableWeight? = null,
    val lastStableClassification: StableWeightClassification? = null,
    val lastCommandAcknowledgement: CommandAck? = null,
    val lastCalibrationAcknowledgement: CalibrationAck? = null,
    val lastOtaAcknowledgement: OtaAck? = null,
    val lastOtaVerifyEvent: OtaVerifyEvent? = null,
    val lastStandbyConfig: StandbyConfig? = null,
    val lastButtonConfig: ButtonConfig? = null,
    val lastDeviceIdentity: DeviceIdentity? = null,
    val lastSnapshotEvent: SnapshotEvent? = null,
    val lastButtonEvent: ButtonEvent? = null,
    val lastError: ScaleClientError? = null
) {
    /**
     * True only in the CONNECTED phase; every other phase, including the default IDLE, gives
     * false.
     */
    val isConnected: Boolean
        get() = connectionPhase == ScaleConnectionPhase.CONNECTED

    /**
     * Returns isBluetoothAvailable unchanged, so the two names always agree.
     */
    val isBluetoothOn: Boolean
        get() = isBluetoothAvailable
}
