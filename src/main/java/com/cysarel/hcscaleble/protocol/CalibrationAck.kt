/*
 * Decoded calibration acknowledgement; each raw code sits beside its enum, null when unrecognized.
 */
package com.cysarel.hcscaleble.protocol

data class CalibrationAck(
    val mode: Int,
    val statusRawValue: Int,
    val status: CalibrationAckStatus?,
    val reasonRawValue: Int,
    val reason: CalibrationAckReason?,
    val points: Int
)
