/*
 * An exception carrying a message, an optional cause and an optional status code.
 */
package com.cysarel.app.data.remote

class FoodAnalysisGatewayException(
    message: String,
    cause: Throwable? = null,
    val statusCode: Int? = null,
) : Exception(message, cause)
