/*
 * Exception for food-analysis image storage failures, with a message and optional cause.
 */
package com.cysarel.app.data.remote

class SupabaseFoodAnalysisImageStorageException(
    message: String,
    cause: Throwable? = null,
) : Exception(message, cause)
