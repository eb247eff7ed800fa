/*
 * Signals a failed app-private image write, optionally wrapping its cause.
 */
package com.cysarel.app.data.files

class AppPrivateImageWriteException(message: String, cause: Throwable? = null) : Exception(message, cause)
