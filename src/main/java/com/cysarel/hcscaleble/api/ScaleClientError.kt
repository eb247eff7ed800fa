/*
 * Lists the failures a scale client can report as a sealed hierarchy: data objects for conditions
 * with no payload, and data classes carrying a command acknowledgement, a protocol error or a text
 * detail, so a when over it can be exhaustive.
 */
package com.cysarel.hcscaleble.api

import com.cysarel.hcscaleble.protocol.CommandAck

sealed interface ScaleClientError {
    data object BluetoothUnavailable : ScaleClientError

    data object PermissionDenied : ScaleClientError

    data object UnsupportedHardware : ScaleClientError

    data object NotConnected : ScaleClientError

    data object CommandTimeout : ScaleClientError

    data class CommandRejected(
        val acknowledgement: CommandAck,
    ) : ScaleClientError

    data class Protocol(
        val error: com.cysarel.hcscaleble.protocol.ProtocolError,
    ) : ScaleClientError

    data class Transport(
        val detail: String,
    ) : ScaleClientError

    /**
     * Narrower than Protocol, since it accepts only the InvalidCommand case of ProtocolError.
     */
    data class InvalidCommand(
        val error: com.cysarel.hcscaleble.protocol.ProtocolError.InvalidCommand,
    ) : ScaleClientError

    data class AdvancedCommandRejected(
        val detail: String,
    ) : ScaleClientError

    /**
     * Unlike Transport and AdvancedCommandRejected, detail is nullable here, so this case may
     * carry no text.
     */
    data class ReconnectExhausted(
        val detail: String?,
    ) : ScaleClientError
}
