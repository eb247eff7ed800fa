/*
 * Defines an Exception subtype carrying a message and an optional cause that defaults to null.
 */
package com.cysarel.app.data.remote

class IngredientAnalysisGatewayException(
    message: String,
    cause: Throwable? = null,
) : Exception(message, cause)
