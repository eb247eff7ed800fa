package com.cysarel.app.data.remote

/** Supplies the bearer access token for Food Analysis requests. */
interface FoodAnalysisTokenProvider {
    /**
     * Must return a non-blank token; a blank value aborts submission before sending.
     */
    suspend fun accessToken(): String
}
