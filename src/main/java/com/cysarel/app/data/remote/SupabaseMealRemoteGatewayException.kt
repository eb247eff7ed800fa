/*
 * Failure raised when a meal feed fetch fails or cannot complete.
 */
package com.cysarel.app.data.remote

internal class SupabaseMealRemoteGatewayException(
    message: String,
    cause: Throwable? = null,
) : Exception(message, cause)
