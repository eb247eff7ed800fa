/*
 * Exception type for failed avatar uploads, carrying a message and an optional cause.
 */
package com.cysarel.app.data.remote

class SupabaseAvatarUploadException(
    message: String,
    cause: Throwable? = null,
) : Exception(message, cause)
