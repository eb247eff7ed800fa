package com.cysarel.app.data.remote

/** Supplies the current Supabase access token. */
fun interface SupabaseFavoriteSyncAccessTokenProvider {
    /**
     * The gateway treats a blank result as a missing session.
     */
    suspend fun accessToken(): String
}
