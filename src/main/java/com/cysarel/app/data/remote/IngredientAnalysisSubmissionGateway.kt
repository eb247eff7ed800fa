/*
 * Sends one ingredient image and its options as a multipart POST with a bearer token, then turns
 * the JSON reply into an analysis result. submit does all its work on the IO dispatcher. It first
 * checks the request's capability and the token, then builds the form and URL, runs the call
 * synchronously and hands the body to decodeResult. Coroutine cancellation and the gateway's own
 * exception pass through unchanged. Every other failure is wrapped in
 * IngredientAnalysisGatewayException.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.domain.workspace.IngredientAnalysisRequest
import com.cysarel.app.domain.workspace.IngredientAnalysisResult
import com.cysarel.app.domain.workspace.NutritionPer100Grams
import com.cysarel.app.domain.workspace.RecipeVisionCapability
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

class IngredientAnalysisSubmissionGateway(
    private val configuration: IngredientAnalysisRequestConfiguration,
    private val tokenProvider: IngredientAnalysisAccessTokenProvider,
    private val callFactory: Call.Factory,
) {
    suspend fun submit(
        request: IngredientAnalysisRequest,
        image: IngredientAnalysisImagePayload,
    ): IngredientAnalysisResult = withContext(Dispatchers.IO) {
        try {
            // A failed require throws IllegalArgumentException before any network work, and the
            // generic catch below turns it into a gateway exception.
            require(request.identity.capability == RecipeVisionCapability.IngredientAnalysis)
            val token = tokenProvider.accessToken()
            // A blank token stops the submission here, so no request is sent without credentials.
            require(token.isNotBlank())
            val multipart = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("idempotency_key", request.identity.idempotencyKey)
                .addFormDataPart("include_nutrition", request.includeNutrition.toString())
                .addFormDataPart(
                    "ingredient_image",
                    image.fileName,
                    image.bytes.toRequestBody(image.mimeType.toMediaType()),
                )
            // The language code is trimmed, and a null or blank value leaves the part out; for
            // example, " en " is sent as "en".
            request.languageCode?.trim()?.takeIf { it.isNotEmpty() }?.let {
                multipart.addFormDataPart("language_code", it)
            }
            // A null list leaves the part out. An empty list is still sent, as the text "[]".
            request.previousIngredientNames?.let {
                multipart.addFormDataPart(
                    "previous_ingredient_names",
                    JSONArray(it).toString(),
                )
            }
            val httpRequest = Request.Builder()
                .url(
                    configuration.baseUrl().newBuilder()
                        .addPathSegments("api/v1/ingredient-analysis/analyze")
                        .build(),
                )
                .header("Authorization", "Bearer $token")
                .header("Accept", "application/json")
                .post(multipart.build())
                .build()
            // execute blocks the thread, which is why the work runs on Dispatchers.IO; use closes
            // the response on every path.
            callFactory.newCall(httpRequest).execute().use { response ->
                if (!response.isSuccessful) {
                    // Any status outside 200–299 fails with the code in the message, and the body
                    // is never read.
                    throw IngredientAnalysisGatewayException(
                        "Ingredient analysis submission failed with HTTP ${response.code}.",
                    )
                }
                // A body that is not a JSON object throws JSONException, which is wrapped below.
                decodeResult(JSONObject(response.body.string()))
            }
        } catch (error: IngredientAnalysisGatewayException) {
            // Rethrown as is, so the generic catch below does not wrap it a second time.
            throw error
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            // Wraps I/O errors, JSON errors and failed require checks, and keeps the original as
            // the cause.
            throw IngredientAnalysisGatewayException(
                "Ingredient analysis submission could not complete.",
                error,
            )
        }
    }

    private fun decodeResult(result: JSONObject): IngredientAnalysisResult {
        // isNull is true for both a missing key and JSON null, so either gives null; any other
        // value comes back as its string form.
        fun nullableString(name: String): String? =
            if (result.isNull(name)) null else result.optString(name)

        fun nullableBoolean(name: String): Boolean? =
            if (result.isNull(name)) null else result.getBoolean(name)

        // A missing or null nutrition object gives null, but once the object is present, all four
        // numbers are required.
        val nutrition = result.optJSONObject("nutrition_per100g")?.let {
            NutritionPer100Grams(
                calories = it.getDouble("calories"),
                proteinGrams = it.getDouble("protein"),
                carbohydratesGrams = it.getDouble("carbohydrates"),
                fatGrams = it.getDouble("fat"),
            )
        }
        // Only "success" must be present; each other field falls back to null.
        return IngredientAnalysisResult(
            success = result.getBoolean("success"),
            isIngredient = nullableBoolean("is_ingredient"),
            ingredientName = nullableString("ingredient_name"),
            translatedIngredientName = nullableString("ingredient_name_translated"),
            nutritionPer100Grams = nutrition,
            errorCode = nullableString("error_code"),
            retryable = nullableBoolean("retryable"),
        )
    }
}
