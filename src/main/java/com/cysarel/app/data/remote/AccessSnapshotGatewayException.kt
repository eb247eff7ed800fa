/*
 * Error raised for access snapshot gateway failures, with an optional underlying cause.
 */
package com.cysarel.app.data.remote

class AccessSnapshotGatewayException(
    message: String,
    cause: Throwable? = null,
) : Exception(message, cause)
