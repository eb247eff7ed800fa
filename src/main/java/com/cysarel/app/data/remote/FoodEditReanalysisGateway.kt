/*
 * Sends a food-edit reanalysis as a multipart form POST and turns the HTTP reply into a
 * FoodAnalysisResult. submit runs on the IO dispatcher because the OkHttp call blocks the thread.
 * It first fetches a bearer token. It then builds the form from the request, adding optional
 * fields only when they are present or non-blank. It posts to a fixed path under the configured
 * base URL and passes the status code and body text to decodeFoodAnalysisHttpResponse. Any failure
 * other than a gateway exception or cancellation is rethrown as FoodAnalysisGatewayException.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.domain.analysis.FoodAnalysisResult
import com.cysarel.app.domain.meals.FoodWeightSource
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class FoodEditReanalysisGateway(
    private val configuration: FoodAnalysisRequestConfiguration,
    private val tokenProvider: FoodAnalysisTokenProvider,
    private val callFactory: Call.Factory,
) {
    suspend fun submit(request: FoodEditReanalysisRequest): FoodAnalysisResult =
        withContext(Dispatchers.IO) {
            try {
                val accessToken = tokenProvider.accessToken()
                // A blank token throws IllegalArgumentException before any network call, and the
                // last catch branch turns that into FoodAnalysisGatewayException.
                require(accessToken.isNotBlank())
                val multipart = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("idempotency_key", request.idempotencyKey)
                    .addFormDataPart("edited_food_name", request.editedFoodName)
                    .addFormDataPart("include_nutrition", request.includeNutrition.toString())
                    .addFormDataPart(
                        "before_image",
                        request.beforeImage.fileName,
                        request.beforeImage.bytes.toRequestBody(
                            request.beforeImage.mimeType.toMediaType(),
                        ),
                    )
                // The request's init check allows meal_id and food_id only as a pair, so the form
                // carries both or neither.
                request.mealId?.let { multipart.addFormDataPart("meal_id", it.toString()) }
                request.foodId?.let { multipart.addFormDataPart("food_id", it.toString()) }
                // Each ingredient becomes its own part under the same field name, in list order;
                // two ingredients yield two edited_ingredients parts.
                request.editedIngredients.forEach {
                    multipart.addFormDataPart("edited_ingredients", it)
                }
                request.totalWeightGrams?.let {
                    multipart.addFormDataPart("total_weight", it.toString())
                }
                request.weightSource?.let {
                    multipart.addFormDataPart("weight_source", it.rawValue)
                }
                // The prompt is trimmed before sending, and whitespace-only input adds no part: "
                // more salt " is sent as "more salt", while "   " is left out.
                request.additionalPrompt?.trim()?.takeIf(String::isNotEmpty)?.let {
                    multipart.addFormDataPart("additional_prompt", it)
                }
                request.languageCode?.trim()?.takeIf(String::isNotEmpty)?.let {
                    multipart.addFormDataPart("language_code", it)
                }
                val httpRequest = Request.Builder()
                    .url(
                        configuration.baseUrl().newBuilder()
                            .addPathSegments("api/v1/food-analysis/reanalyze-edit")
                            .build(),
                    )
                    .header("Authorization", "Bearer $accessToken")
                    .header("Accept", "application/json")
                    .post(multipart.build())
                    .build()
                // use closes the response even if decoding throws, and the body is read fully as
                // text before the status is judged.
                callFactory.newCall(httpRequest).execute().use { response ->
                    decodeFoodAnalysisHttpResponse(
                        "Food edit reanalysis",
                        response.code,
                        response.body.string(),
                    )
                }
            } catch (error: FoodAnalysisGatewayException) {
                // Gateway failures and cancellation pass through unwrapped; anything else is
                // wrapped with its cause.
                throw error
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                // Only exceptions the two earlier branches did not take reach this point.
                // CancellationException is itself an Exception, so its branch must stay ahead of
                // this one, or cancellation would be wrapped into an ordinary failure.
                throw FoodAnalysisGatewayException(
                    "Food edit reanalysis could not complete.",
                    error,
                )
            }
        }
}
