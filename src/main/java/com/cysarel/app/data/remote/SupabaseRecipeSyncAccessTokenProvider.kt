/*
 * Supplies the bearer token that the gateway checks and attaches to storage requests.
 */
package com.cysarel.app.data.remote

interface SupabaseRecipeSyncAccessTokenProvider {
    suspend fun accessToken(): String
}
