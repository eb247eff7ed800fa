/*
 * Asks the server whether a recipe naming request, identified by its idempotency key, has
 * finished, and maps the JSON reply to a lookup state. lookup sends an authorized GET on the IO
 * dispatcher; decode checks the echoed key and picks Pending, NotFound or Final, reading the
 * result through JSON-null-aware helpers. Any exception other than cancellation leaves lookup as a
 * RecipeNamingGatewayException.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.domain.workspace.RecipeNamingLookupState
import com.cysarel.app.domain.workspace.RecipeNamingResult
import com.cysarel.app.domain.workspace.RecipeVisionCapability
import com.cysarel.app.domain.workspace.RecipeVisionRequestIdentity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Request
import org.json.JSONObject

/** Looks up a recipe naming result by its idempotency key. */
class RecipeNamingResultLookupGateway(
    private val configuration: RecipeNamingRequestConfiguration,
    private val tokenProvider: RecipeNamingAccessTokenProvider,
    private val callFactory: Call.Factory
) {
    suspend fun lookup(identity: RecipeVisionRequestIdentity): RecipeNamingLookupState = withContext(Dispatchers.IO) {
        try {
            // Only naming identities are accepted; a mismatch becomes a gateway exception through
            // the generic catch below.
            require(identity.capability == RecipeVisionCapability.RecipeNaming)
            val token = tokenProvider.accessToken()
            require(token.isNotBlank())
            // addPathSegments appends after the base path, so a base of "/svc/" gives
            // "/svc/api/v1/recipe/name/result".
            val url = configuration.baseUrl().newBuilder()
                .addPathSegments("api/v1/recipe/name/result")
                .addQueryParameter("idempotency_key", identity.idempotencyKey)
                .build()
            val request = Request.Builder()
                .url(url)
                .header("Authorization", "Bearer $token")
                .header("Accept", "application/json")
                .build()
            callFactory.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw RecipeNamingGatewayException(
                    "Recipe naming result lookup failed with HTTP ${response.code}."
                )
                decode(response.body.string(), identity.idempotencyKey)
            }
        } catch (error: RecipeNamingGatewayException) {
            throw error
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            throw RecipeNamingGatewayException("Recipe naming result lookup could not complete.", error)
        }
    }

    private fun decode(body: String, expectedKey: String): RecipeNamingLookupState {
        val json = JSONObject(body)
        // Rejects a reply for a different key; the IllegalArgumentException is then wrapped by
        // lookup.
        require(json.getString("idempotency_key") == expectedKey)
        return when (json.getString("status")) {
            "pending" -> RecipeNamingLookupState.Pending
            "not_found" -> RecipeNamingLookupState.NotFound
            "succeeded", "failed" -> RecipeNamingLookupState.Final(decodeResult(json.getJSONObject("result")))
            else -> error("Unknown recipe naming lookup status.")
        }
    }

    private fun decodeResult(result: JSONObject) = RecipeNamingResult(
        success = result.getBoolean("success"),
        dishName = result.nullableString("dish_name"),
        translatedDishName = result.nullableString("dish_name_translated"),
        description = result.nullableString("description"),
        translatedDescription = result.nullableString("description_translated"),
        errorCode = result.nullableString("error_code"),
        retryable = result.nullableBoolean("retryable")
    )

    /**
     * isNull is true for a missing key or a JSON null, so either yields null instead of
     * optString's fallback.
     */
    private fun JSONObject.nullableString(name: String) =
        optString(name).takeIf { !isNull(name) }

    /**
     * A missing key or JSON null gives null; other values go through getBoolean, which throws if
     * they are not boolean.
     */
    private fun JSONObject.nullableBoolean(name: String) =
        if (isNull(name)) null else getBoolean(name)
}
