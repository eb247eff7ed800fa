/*
 * Plain exception for recipe naming gateway failures, with an optional cause.
 */
package com.cysarel.app.data.remote

internal class RecipeNamingGatewayException(
    message: String,
    cause: Throwable? = null,
) : Exception(message, cause)
