/*
 * Holds one decoded firmware-update acknowledgement: the raw command and status codes each sit
 * beside a nullable enum, and the trailing optional fields default to null.
 */
package com.cysarel.hcscaleble.protocol

data class OtaAck(
    val commandCode: Int,
    val command: OtaCommand?,
    val statusRawValue: Int,
    val status: OtaAckStatus?,
    val total: Long,

    val sequence: Int? = null,
    val probeState: Int? = null,
    val probeDetailError: Long? = null,

    val protocolMajor: Int? = null,
    val protocolMinor: Int? = null,
    val flags: Int? = null,
    val maxChunk: Int? = null
)
