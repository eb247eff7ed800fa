/*
 * Defines the closed set of events the scale client can report: device discovery, connection phase
 * changes, decoded protocol messages such as weight, power, acknowledgements and configuration,
 * and errors. Each case is a data class wrapping one or two values from the domain, protocol or
 * transport packages, so two events compare equal when their contents match. Because the interface
 * is sealed, a `when` over ScaleEvent with no else branch must list every case and stops compiling
 * when a new case is added.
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

sealed interface ScaleEvent {
    data class DeviceDiscovered(val device: ScaleDevice) : ScaleEvent

    data class TransportPhaseChanged(val phase: ScaleConnectionPhase) : ScaleEvent

    data class DeviceIdentityReceived(
        val identity: DeviceIdentity
    ) : ScaleEvent

    /**
     * Carries both the raw reading and a smoothed reading, each in grams, so a consumer can pick
     * either one.
     */
    data class WeightUpdated(
        val weightGrams: Double,
        val smoothedWeightGrams: Double
    ) : ScaleEvent

    data class PowerUpdated(
        val batteryLevel: Int,
        val isCharging: Boolean
    ) : ScaleEvent

    /**
     * Pairs the firmware's stable weight with a StableWeightClassification of it, so both arrive
     * together in one event.
     */
    data class StableWeightReceived(
        val stableWeight: FirmwareStableWeight,
        val classification: StableWeightClassification
    ) : ScaleEvent

    data class SnapshotReceived(
        val event: SnapshotEvent
    ) : ScaleEvent

    data class CommandAcknowledged(
        val acknowledgement: CommandAck
    ) : ScaleEvent

    data class CalibrationAcknowledged(
        val acknowledgement: CalibrationAck
    ) : ScaleEvent

    data class ButtonConfigReceived(
        val configuration: ButtonConfig
    ) : ScaleEvent

    data class ButtonEventReceived(
        val event: ButtonEvent
    ) : ScaleEvent

    data class StandbyConfigReceived(
        val configuration: StandbyConfig
    ) : ScaleEvent

    data class OtaAcknowledged(
        val acknowledgement: OtaAck
    ) : ScaleEvent

    data class OtaVerifyReceived(
        val event: OtaVerifyEvent
    ) : ScaleEvent

    /**
     * Wraps a ScaleClientError as an ordinary case, so code that matches on ScaleEvent handles
     * failures alongside the other events.
     */
    data class Error(
        val error: ScaleClientError
    ) : ScaleEvent
}
