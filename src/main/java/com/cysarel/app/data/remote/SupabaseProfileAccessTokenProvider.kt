package com.cysarel.app.data.remote

/** Supplies the current Supabase access token. */
interface SupabaseProfileAccessTokenProvider {
    /**
     * Callers must await this; the upload adapter rejects a blank token.
     */
    suspend fun accessToken(): String
}
