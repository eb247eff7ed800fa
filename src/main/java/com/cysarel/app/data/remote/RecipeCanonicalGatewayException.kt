/*
 * Gateway exception carrying a failure kind and an HTTP status, which may be null.
 */
package com.cysarel.app.data.remote

internal class RecipeCanonicalGatewayException(
    val kind: RecipeCanonicalFailureKind,
    val httpStatus: Int?,
    message: String,
    cause: Throwable? = null,
) : Exception(message, cause)
