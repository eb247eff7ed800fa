/*
 * Exception with a message and optional cause, for failures while processing recipe cover images.
 */
package com.cysarel.app.data.files

class RecipeCoverImageProcessingException(
    message: String,
    cause: Throwable? = null,
) : Exception(message, cause)
