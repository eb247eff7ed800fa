/*
 * DeviceActivityGatewayException subtype marking an authentication failure, keeping its message
 * and cause.
 */
package com.cysarel.app.data.remote

class DeviceActivityAuthenticationException(
    message: String,
    cause: Throwable? = null
) : DeviceActivityGatewayException(message, cause)
