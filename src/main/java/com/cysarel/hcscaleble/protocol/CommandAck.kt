/*
 * Decoded command acknowledgement: command is non-null, while status and errorCode are nullable
 * and keep their raw values alongside.
 */
package com.cysarel.hcscaleble.protocol

data class CommandAck(
    val version: Int,
    val commandId: Int,
    val command: ScaleCommandId,
    val statusRawValue: Int,
    val status: CommandAckStatus?,
    val errorRawValue: Int,
    val errorCode: CommandAckErrorCode?,
    val sequence: Int,
    val retryAfterMillis: Int,
    val requestPayloadLength: Int
)
