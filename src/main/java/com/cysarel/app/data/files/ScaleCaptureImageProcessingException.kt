/*
 * An exception for scale capture image processing failures, with a message and optional cause.
 */
package com.cysarel.app.data.files

class ScaleCaptureImageProcessingException(
    message: String,
    cause: Throwable? = null,
) : Exception(message, cause)
