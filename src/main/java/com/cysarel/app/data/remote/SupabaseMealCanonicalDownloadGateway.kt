/*
 * Reads the server's canonical meal data through two Supabase RPC functions: a change feed paged
 * after a numeric cursor, and a full snapshot. Both go through one private invoke that POSTs a
 * JSON body with the key and token headers on the IO dispatcher. It maps failing statuses to typed
 * exceptions and returns the raw body, which MealCanonicalDecoder reads along with the owner.
 */
package com.cysarel.app.data.remote

import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class SupabaseMealCanonicalDownloadGateway(
    private val configuration: SupabaseMealRequestConfiguration,
    private val tokenProvider: SupabaseMealAccessTokenProvider,
    private val callFactory: Call.Factory,
) : MealCanonicalDownloadGateway {
    override suspend fun changes(owner: UUID, after: Long, limit: Int): MealCanonicalPage {
        // A negative cursor or a limit outside 1..500 throws IllegalArgumentException before any
        // call; after 0 with limit 500 passes, but limit 0 does not.
        require(after >= 0 && limit in 1..500)
        return MealCanonicalDecoder.page(
            invoke(
                "list_meal_changes",
                JSONObject().put("p_after_change_id", after).put("p_limit", limit).toString(),
            ),
            owner,
            after,
            limit,
        )
    }

    /**
     * The snapshot RPC takes no parameters, so it is sent an empty JSON object.
     */
    override suspend fun snapshot(owner: UUID): MealCanonicalSnapshot =
        MealCanonicalDecoder.snapshot(invoke("get_meal_sync_snapshot", "{}"), owner)

    private suspend fun invoke(function: String, body: String): String = withContext(Dispatchers.IO) {
        val token = tokenProvider.accessToken()
        require(token.isNotBlank()) { "Meal change feed session is missing." }
        val request = Request.Builder().url(configuration.baseUrl().newBuilder().addPathSegments("rest/v1/rpc/$function").build())
            .header("apikey", configuration.publishableKey)
            .header("Authorization", "Bearer $token")
            .header("Accept", "application/json")
            .post(body.toRequestBody("application/json".toMediaType()))
            .build()
        callFactory.newCall(request).execute().use { response ->
            if (response.code == 401)
                throw SupabaseSessionRejectedException(response.code, "Meal $function session rejected with HTTP 401.")
            if (!response.isSuccessful) {
                // If the error body is not JSON, runCatching gives null and the code falls through
                // to the generic HTTP exception; only HTTP 400 with code 22023 counts as a
                // rejected cursor.
                val code = runCatching { JSONObject(response.body.string()).optString("code") }.getOrNull()
                if (response.code == 400 && code == "22023")
                    throw MealCanonicalProtocolException("Meal $function rejected the change cursor.")
                throw MealCanonicalHttpException(response.code, "Meal $function failed with HTTP ${response.code}.")
            }
            response.body.string()
        }
    }
}
