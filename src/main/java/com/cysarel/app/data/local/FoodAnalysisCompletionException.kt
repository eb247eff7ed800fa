/*
 * Exception for food analysis completion failures, with message and optional cause.
 */
package com.cysarel.app.data.local

internal class FoodAnalysisCompletionException(
    message: String,
    cause: Throwable? = null,
) : Exception(message, cause)
