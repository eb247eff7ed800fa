/*
 * Outcome of an awaited command: a standard ACK, a calibration ACK, or a rejection. send returns
 * the ACK variants only when the status is zero.
 */
package com.cysarel.hcscaleble.api

import com.cysarel.hcscaleble.protocol.CalibrationAck
import com.cysarel.hcscaleble.protocol.CommandAck

sealed interface CommandResult {
    data class Acknowledged(
        val acknowledgement: CommandAck
    ) : CommandResult

    data class CalibrationAcknowledged(
        val acknowledgement: CalibrationAck
    ) : CommandResult

    data class Rejected(
        val error: ScaleClientError
    ) : CommandResult
}
