/*
 * Signals a failed last-logged-food lookup and can wrap its cause.
 */
package com.cysarel.app.data.remote

class SupabaseLastLoggedFoodGatewayException(
    message: String,
    cause: Throwable? = null
) : Exception(message, cause)
