/*
 * An exception that carries only a message and an optional cause; it adds no state.
 */
package com.cysarel.app.data.remote

class LinkedEmailRemoteGatewayException(
    message: String,
    cause: Throwable? = null,
) : Exception(message, cause)
