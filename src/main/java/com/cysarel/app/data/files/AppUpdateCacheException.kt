/*
 * Signals an update-cache failure, optionally wrapping the underlying error.
 */
package com.cysarel.app.data.files

internal class AppUpdateCacheException(
    message: String,
    cause: Throwable? = null
) : Exception(message, cause)
