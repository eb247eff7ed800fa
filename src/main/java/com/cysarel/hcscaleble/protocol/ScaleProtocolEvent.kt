/*
 * Each kind of decoded scale message gets its own subtype, so callers can branch with an
 * exhaustive `when` over all twelve cases. Each subtype wraps exactly one payload object and, as a
 * data class, compares equal by that payload.
 */
package com.cysarel.hcscaleble.protocol

/**
 * A decoded notification or response from the scale.
 */
sealed interface ScaleProtocolEvent {
    data class Weight(val reading: WeightReading) : ScaleProtocolEvent

    data class Power(val reading: PowerReading) : ScaleProtocolEvent

    data class Snapshot(val event: SnapshotEvent) : ScaleProtocolEvent

    data class Button(val event: ButtonEvent) : ScaleProtocolEvent

    data class DeviceIdentityReport(val identity: DeviceIdentity) : ScaleProtocolEvent

    data class CommandAcknowledgement(val acknowledgement: CommandAck) : ScaleProtocolEvent

    data class CalibrationAcknowledgement(val acknowledgement: CalibrationAck) : ScaleProtocolEvent

    /**
     * StableWeight carries a FirmwareStableWeight rather than a WeightReading, so a `when` must
     * handle it apart from Weight.
     */
    data class StableWeight(val reading: FirmwareStableWeight) : ScaleProtocolEvent

    data class OtaAcknowledgement(val acknowledgement: OtaAck) : ScaleProtocolEvent

    data class OtaVerify(val event: OtaVerifyEvent) : ScaleProtocolEvent

    data class ButtonConfiguration(val configuration: ButtonConfig) : ScaleProtocolEvent

    data class StandbyConfiguration(val configuration: StandbyConfig) : ScaleProtocolEvent
}
