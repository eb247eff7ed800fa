/*
 * Supplies the bearer token that the Supabase meal gateways send.
 */
package com.cysarel.app.data.remote

interface SupabaseMealAccessTokenProvider {
    suspend fun accessToken(): String
}
