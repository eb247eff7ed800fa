/*
 * Signals failed Supabase profile fetches or upserts, optionally carrying the cause.
 */
package com.cysarel.app.data.remote

class SupabaseProfileRemoteGatewayException(
    message: String,
    cause: Throwable? = null,
) : Exception(message, cause)
