/*
 * Signals a failed Supabase meal upload, with an optional underlying cause.
 */
package com.cysarel.app.data.remote

class SupabaseMealRemoteUploadGatewayException(
    message: String,
    cause: Throwable? = null,
) : Exception(message, cause)
