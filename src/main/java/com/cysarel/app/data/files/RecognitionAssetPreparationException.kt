/*
 * Exception for recognition asset preparation failures, with a message and an optional cause.
 */
package com.cysarel.app.data.files

class RecognitionAssetPreparationException(
    message: String,
    cause: Throwable? = null,
) : Exception(message, cause)
