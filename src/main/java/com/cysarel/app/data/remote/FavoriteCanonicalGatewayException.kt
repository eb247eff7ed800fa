/*
 * An exception that tags a failure with its kind and an optional HTTP status.
 */
package com.cysarel.app.data.remote

class FavoriteCanonicalGatewayException(
    val kind: FavoriteCanonicalFailureKind,
    val httpStatus: Int?,
    message: String,
    cause: Throwable? = null,
) : Exception(message, cause)
