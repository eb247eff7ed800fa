/*
 * Builds an authenticated multipart POST for a food analysis submission, runs it on the IO
 * dispatcher through the injected call factory, and turns the response body into a
 * FoodAnalysisResult. submit fetches the token first, adds the required form parts, then the
 * optional ones, and posts to a fixed path under the configured base URL. Gateway errors and
 * cancellation pass through unchanged; any other failure is wrapped in
 * FoodAnalysisGatewayException. decodeFoodAnalysisHttpResponse does the decoding and adds the HTTP
 * status to any decoding error.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.domain.analysis.FoodAnalysisResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** HTTP delivery for a prepared Food Analysis request. */
class FoodAnalysisSubmissionGateway(
    private val configuration: FoodAnalysisRequestConfiguration,
    private val tokenProvider: FoodAnalysisTokenProvider,
    private val callFactory: Call.Factory,
) {
    /** Executes one multipart request on the IO dispatcher and returns the decoded Analysis Record. */
    suspend fun submit(request: FoodAnalysisSubmissionRequest): FoodAnalysisResult = withContext(Dispatchers.IO) {
        try {
            val accessToken = tokenProvider.accessToken()
            // A blank token throws IllegalArgumentException before any request is built, and the
            // generic catch below wraps it as a gateway failure.
            require(accessToken.isNotBlank())
            val body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("idempotency_key", request.idempotencyKey)
                .addFormDataPart("include_nutrition", request.includeNutrition.toString())
                .addFormDataPart(
                    name = "before_image",
                    filename = request.beforeImage.fileName,
                    body = request.beforeImage.bytes.toRequestBody(request.beforeImage.mimeType.toMediaType()),
                )
            // The request's init check guarantees mealId and foodId are both set or both null, so
            // these two parts are sent together or not at all.
            request.mealId?.let { body.addFormDataPart("meal_id", it.toString()) }
            request.foodId?.let { body.addFormDataPart("food_id", it.toString()) }
            request.afterImage?.let { afterImage ->
                body.addFormDataPart(
                    name = "after_image",
                    filename = afterImage.fileName,
                    body = afterImage.bytes.toRequestBody(afterImage.mimeType.toMediaType()),
                )
            }
            request.totalWeightGrams?.let { body.addFormDataPart("total_weight", it.toString()) }
            // Whitespace-only codes are omitted, and padded ones are trimmed, so " en " is sent as
            // "en".
            request.languageCode?.trim()?.takeIf(String::isNotEmpty)?.let { body.addFormDataPart("language_code", it) }

            val urlRequest = Request.Builder()
                .url(configuration.baseUrl().newBuilder().addPathSegments("api/v1/food-analysis/analyze").build())
                .header("Authorization", "Bearer $accessToken")
                .header("Accept", "application/json")
                .post(body.build())
                .build()
            // The response is closed by use. Its body is decoded whatever the status code; the
            // status only shapes the error when decoding fails.
            callFactory.newCall(urlRequest).execute().use { response ->
                decodeFoodAnalysisHttpResponse("Food Analysis submission", response.code, response.body.string())
            }
        } catch (error: FoodAnalysisGatewayException) {
            // Rethrown as is so a decoding error keeps its status code instead of being wrapped
            // again without it.
            throw error
        } catch (error: CancellationException) {
            // Cancellation must propagate for coroutine cancellation to work; the generic catch
            // below would otherwise wrap it.
            throw error
        } catch (error: Exception) {
            throw FoodAnalysisGatewayException("Food Analysis submission could not complete.", error)
        }
    }
}

internal fun decodeFoodAnalysisHttpResponse(
    operation: String,
    statusCode: Int,
    body: String,
): FoodAnalysisResult = try {
    FoodAnalysisResponseDecoder.decode(body)
} catch (error: Exception) {
    // For example, status 503 gives "Food Analysis submission failed with HTTP 503.", while 200
    // gives "Food Analysis submission could not complete."
    throw FoodAnalysisGatewayException(
        message = if (statusCode in 200..299) "$operation could not complete." else "$operation failed with HTTP $statusCode.",
        cause = error,
        statusCode = statusCode,
    )
}
