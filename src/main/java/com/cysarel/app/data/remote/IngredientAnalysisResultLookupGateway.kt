/*
 * Fetches the stored outcome of an ingredient analysis, matched by the idempotency key of a
 * RecipeVisionRequestIdentity. lookup runs on the IO dispatcher. It gets a bearer token, sends a
 * blocking GET to the result endpoint, and passes the body to decode. decode maps the status to
 * Pending, NotFound or Final, where Final carries a parsed result. Every failure other than
 * cancellation reaches the caller as IngredientAnalysisGatewayException.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.domain.workspace.IngredientAnalysisLookupState
import com.cysarel.app.domain.workspace.IngredientAnalysisResult
import com.cysarel.app.domain.workspace.NutritionPer100Grams
import com.cysarel.app.domain.workspace.RecipeVisionCapability
import com.cysarel.app.domain.workspace.RecipeVisionRequestIdentity

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.Call
import okhttp3.Request

import org.json.JSONObject

class IngredientAnalysisResultLookupGateway(
    private val configuration: IngredientAnalysisRequestConfiguration,
    private val tokenProvider: IngredientAnalysisAccessTokenProvider,
    private val callFactory: Call.Factory,
) {
    suspend fun lookup(identity: RecipeVisionRequestIdentity):
        IngredientAnalysisLookupState = withContext(Dispatchers.IO) {
            try {
                // A wrong capability throws IllegalArgumentException here, which the generic catch
                // below wraps, so no request is sent.
                require(identity.capability == RecipeVisionCapability.IngredientAnalysis)
                val token = tokenProvider.accessToken()
                require(token.isNotBlank())
                val request = Request.Builder()
                    .url(configuration.baseUrl().newBuilder()
                        .addPathSegments("api/v1/ingredient-analysis/result")
                        .addQueryParameter("idempotency_key", identity.idempotencyKey)
                        .build())
                    .header("Authorization", "Bearer $token")
                    .header("Accept", "application/json")
                    .build()
                // execute blocks the thread, which is why the body runs on Dispatchers.IO; use
                // closes the response on success and on throw.
                callFactory.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) {
                        throw IngredientAnalysisGatewayException(
                            "Ingredient analysis result lookup failed with HTTP " +
                                "${response.code}.",
                        )
                    }
                    // Parse errors and key mismatches from decode are wrapped by the generic catch
                    // below.
                    decode(response.body.string(), identity.idempotencyKey)
                }
            } catch (error: IngredientAnalysisGatewayException) {
                // These two catches must stay ahead of the Exception catch, so gateway errors are
                // not wrapped twice and coroutine cancellation propagates unchanged.
                throw error
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                throw IngredientAnalysisGatewayException(
                    "Ingredient analysis result lookup could not complete.",
                    error,
                )
            }
        }

    internal fun decode(
        body: String,
        expectedKey: String,
    ): IngredientAnalysisLookupState {
        val root = JSONObject(body)
        // The server must echo the requested key; a mismatch throws rather than returning another
        // request's result.
        require(root.getString("idempotency_key") == expectedKey)
        return when (root.getString("status")) {
            "pending" -> IngredientAnalysisLookupState.Pending
            "not_found" -> IngredientAnalysisLookupState.NotFound
            // Both terminal statuses carry a result payload.
            "succeeded", "failed" -> IngredientAnalysisLookupState.Final(
                decodeResult(root.getJSONObject("result")),
            )
            else -> throw IllegalStateException("Unknown ingredient analysis lookup status.")
        }
    }

    /**
     * Only success is mandatory; if nutrition_per100g is present, all four of its numbers must be
     * present too.
     */
    private fun decodeResult(result: JSONObject) = IngredientAnalysisResult(
        success = result.getBoolean("success"),
        isIngredient = result.nullableBoolean("is_ingredient"),
        ingredientName = result.nullableString("ingredient_name"),
        translatedIngredientName =
            result.nullableString("ingredient_name_translated"),
        nutritionPer100Grams = result.optJSONObject("nutrition_per100g")
            ?.let {
                NutritionPer100Grams(
                    it.getDouble("calories"),
                    it.getDouble("protein"),
                    it.getDouble("carbohydrates"),
                    it.getDouble("fat"),
                )
            },
        errorCode = result.nullableString("error_code"),
        retryable = result.nullableBoolean("retryable"),
    )

    /**
     * isNull is true for both a missing key and JSON null, so either gives null instead of an
     * empty string.
     */
    private fun JSONObject.nullableString(name: String) =
        if (isNull(name)) null else optString(name)

    private fun JSONObject.nullableBoolean(name: String) =
        if (isNull(name)) null else getBoolean(name)
}
