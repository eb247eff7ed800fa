/*
 * Declares a suspending supplier of access token strings.
 */
package com.cysarel.app.data.remote

interface IngredientAnalysisAccessTokenProvider {
    suspend fun accessToken(): String
}
