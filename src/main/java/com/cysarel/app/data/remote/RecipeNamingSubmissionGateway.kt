/*
 * Sends a recipe-naming request to the server as a multipart POST and turns the JSON reply into a
 * RecipeNamingResult. submit switches to the IO dispatcher and checks the request's capability and
 * the access token. It then builds a form holding the idempotency key, the ingredient JSON, the
 * image and an optional language code, posts it to api/v1/recipe/name under the configured base
 * URL, and decodes the response body. Any failure is rethrown as RecipeNamingGatewayException with
 * the original as cause, except cancellation and gateway exceptions, which pass through unchanged.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.domain.workspace.RecipeNamingRequest
import com.cysarel.app.domain.workspace.RecipeNamingResult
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

class RecipeNamingSubmissionGateway(
    private val configuration: RecipeNamingRequestConfiguration,
    private val tokenProvider: RecipeNamingAccessTokenProvider,
    private val callFactory: Call.Factory
) {
    suspend fun submit(
        request: RecipeNamingRequest,
        image: RecipeNamingImagePayload
    ): RecipeNamingResult = withContext(Dispatchers.IO) {
        try {
            // A failed require throws IllegalArgumentException, which the generic catch below
            // wraps, so a request for another capability fails as a gateway exception before any
            // network call.
            require(request.identity.capability == RecipeVisionCapability.RecipeNaming)
            val accessToken = tokenProvider.accessToken()
            // A blank token is rejected here and wrapped the same way, instead of sending an empty
            // Bearer header.
            require(accessToken.isNotBlank())
            val multipart = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("idempotency_key", request.identity.idempotencyKey)
                .addFormDataPart(
                    "ingredients_json",
                    encodeIngredients(request)
                )
                .addFormDataPart(
                    name = "final_image",
                    filename = image.fileName,
                    body = image.bytes.toRequestBody(image.mimeType.toMediaType())
                )
                .apply {
                    // The language part is added only when the trimmed value is non-empty: " en "
                    // is sent as "en", while null or "  " leaves the field out.
                    request.languageCode
                        ?.trim()
                        ?.takeIf(String::isNotEmpty)
                        ?.let { addFormDataPart("language_code", it) }
                }
                .build()
            val httpRequest = Request.Builder()
                .url(
                    configuration.baseUrl().newBuilder()
                        .addPathSegments("api/v1/recipe/name")
                        .build()
                )
                .header("Authorization", "Bearer $accessToken")
                .header("Accept", "application/json")
                .post(multipart)
                .build()
            // execute blocks the thread, which is why the body runs on Dispatchers.IO; use closes
            // the response on every path, including the throw for a non-2xx status.
            callFactory.newCall(httpRequest).execute().use { response ->
                if (!response.isSuccessful) {
                    throw RecipeNamingGatewayException(
                        message = "Recipe naming submission failed with HTTP ${response.code}."
                    )
                }
                // A 2xx body that is not a JSON object, or that lacks "success", throws
                // JSONException, which the generic catch wraps.
                decodeResult(JSONObject(response.body.string()))
            }
        } catch (error: RecipeNamingGatewayException) {
            // Rethrown as is so that the HTTP-status failure above is not wrapped a second time.
            throw error
        } catch (error: CancellationException) {
            // On the JVM, the coroutine cancellation exception is this type, so cancellation
            // propagates unwrapped instead of turning into a gateway failure.
            throw error
        } catch (error: Exception) {
            throw RecipeNamingGatewayException(
                message = "Recipe naming submission could not complete.",
                cause = error
            )
        }
    }

    /**
     * Each ingredient becomes an object with name, name_translated and nutrition_per100g. A
     * missing translation or nutrition entry is written as JSON null rather than dropping the key,
     * and an empty ingredient list yields "[]".
     */
    private fun encodeIngredients(request: RecipeNamingRequest): String =
        JSONArray().apply {
            request.ingredients.forEach { ingredient ->
                put(
                    JSONObject()
                        .put("name", ingredient.name)
                        .put(
                            "name_translated",
                            ingredient.translatedName ?: JSONObject.NULL
                        )
                        .put(
                            "nutrition_per100g",
                            ingredient.nutritionPer100Grams?.let { nutrition ->
                                JSONObject()
                                    .put("calories", nutrition.calories)
                                    .put("protein", nutrition.proteinGrams)
                                    .put("carbohydrates", nutrition.carbohydratesGrams)
                                    .put("fat", nutrition.fatGrams)
                            } ?: JSONObject.NULL
                        )
                )
            }
        }.toString()

    /**
     * Only "success" is mandatory: getBoolean throws if it is absent. Every other field becomes
     * null when missing or JSON null.
     */
    private fun decodeResult(json: JSONObject): RecipeNamingResult =
        RecipeNamingResult(
            success = json.getBoolean("success"),
            dishName = json.nullableString("dish_name"),
            translatedDishName = json.nullableString("dish_name_translated"),
            description = json.nullableString("description"),
            translatedDescription = json.nullableString("description_translated"),
            errorCode = json.nullableString("error_code"),
            retryable = json.nullableBoolean("retryable")
        )

    /**
     * isNull is true for both a missing key and JSON null, so both give null. Otherwise optString
     * coerces the value, so a number 5 becomes "5".
     */
    private fun JSONObject.nullableString(name: String): String? =
        optString(name).takeIf { !isNull(name) }

    /**
     * getBoolean accepts true/false or the strings "true"/"false". Any other value throws and
     * fails the whole submission.
     */
    private fun JSONObject.nullableBoolean(name: String): Boolean? =
        if (isNull(name)) null else getBoolean(name)
}
