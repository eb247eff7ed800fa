/*
 * A DeviceActivityGatewayException subtype that carries a message and an optional cause.
 */
package com.cysarel.app.data.remote

class DeviceActivityTemporaryServerException(
    message: String,
    cause: Throwable? = null,
) : DeviceActivityGatewayException(message, cause)
