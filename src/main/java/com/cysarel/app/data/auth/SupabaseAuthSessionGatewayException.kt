/*
 * Gateway failure; statusCode is set only for refresh HTTP errors.
 */
package com.cysarel.app.data.auth

class SupabaseAuthSessionGatewayException(
    message: String,
    val statusCode: Int? = null,
    cause: Throwable? = null,
) : Exception(message, cause)
