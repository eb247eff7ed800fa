/*
 * Open base exception for device activity gateway failures, carrying an optional cause.
 */
package com.cysarel.app.data.remote

open class DeviceActivityGatewayException(
    message: String,
    cause: Throwable? = null
) : Exception(message, cause)
