/*
 * Error raised for account deletion gateway failures, with an optional underlying cause.
 */
package com.cysarel.app.data.remote

class AccountDeletionRemoteGatewayException(
    message: String,
    cause: Throwable? = null,
) : Exception(message, cause)
