/*
 * Exception that carries the HTTP status code with which a session was rejected.
 */
package com.cysarel.app.data.remote

class SupabaseSessionRejectedException(
    val statusCode: Int,
    message: String,
) : Exception(message)
