/*
 * Failure type raised when the update manifest cannot be fetched or decoded.
 */
package com.cysarel.app.data.remote

class AppUpdateManifestGatewayException(
    message: String,
    cause: Throwable? = null
) : Exception(message, cause)
