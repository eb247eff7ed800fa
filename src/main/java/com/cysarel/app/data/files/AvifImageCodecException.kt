/*
 * Signals an AVIF encode or decode failure, optionally wrapping its cause.
 */
package com.cysarel.app.data.files

internal class AvifImageCodecException(message: String, cause: Throwable? = null) : Exception(message, cause)
