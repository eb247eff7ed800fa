/*
 * Signals a failed app-private image read, optionally wrapping the underlying cause.
 */
package com.cysarel.app.data.files

class AppPrivateImageReadException(message: String, cause: Throwable? = null) : Exception(message, cause)
