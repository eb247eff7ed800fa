/*
 * DeviceActivityGatewayException subtype marking an invalid payload, keeping its message and
 * cause.
 */
package com.cysarel.app.data.remote

class DeviceActivityInvalidPayloadException(
    message: String,
    cause: Throwable? = null
) : DeviceActivityGatewayException(message, cause)
