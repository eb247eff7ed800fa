/*
 * Fetches the stored outcome of an earlier food analysis by idempotency key with an authenticated
 * GET. It checks that the reply names the same key, then passes status and fields to
 * FoodAnalysisRemoteResultMapper. The work runs on Dispatchers.IO because execute blocks the
 * thread. Every failure except cancellation reaches callers as FoodAnalysisGatewayException.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.domain.analysis.FoodAnalysisLookupResult
import com.cysarel.app.domain.analysis.FoodAnalysisRemoteResultMapper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Request
import org.json.JSONObject

class FoodAnalysisResultLookupGateway(
    private val configuration: FoodAnalysisRequestConfiguration,
    private val tokenProvider: FoodAnalysisTokenProvider,
    private val callFactory: Call.Factory,
) {
    suspend fun lookup(idempotencyKey: String): FoodAnalysisLookupResult = withContext(Dispatchers.IO) {
        try {
            // The key is trimmed, so " abc " is sent and compared as "abc"; an empty or
            // whitespace-only key fails the require below.
            val key = idempotencyKey.trim()
            require(key.isNotEmpty())
            val token = tokenProvider.accessToken()
            require(token.isNotBlank())
            val request = Request.Builder()
                .url(configuration.baseUrl().newBuilder()
                    .addPathSegments("api/v1/food-analysis/result")
                    .addQueryParameter("idempotency_key", key)
                    .build())
                .header("Authorization", "Bearer $token")
                .header("Accept", "application/json")
                .build()
            callFactory.newCall(request).execute().use { response ->
                val body = response.body.string()
                if (!response.isSuccessful) {
                    throw FoodAnalysisGatewayException(
                        "Food Analysis result lookup failed with HTTP ${response.code}.",
                        statusCode = response.code,
                    )
                }
                decode(body, key)
            }
        } catch (exception: FoodAnalysisGatewayException) {
            throw exception
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            throw FoodAnalysisGatewayException(
                "Food Analysis result lookup could not complete.",
                exception,
            )
        }
    }

    private fun decode(body: String, expectedKey: String): FoodAnalysisLookupResult {
        val envelope = JSONObject(body)
        val returnedKey = envelope.getString("idempotency_key")
        require(returnedKey == expectedKey) {
            "Food Analysis result lookup returned a different idempotency key."
        }
        val resultJson = envelope.optJSONObject("result")
        val status = envelope.getString("status")
        return FoodAnalysisRemoteResultMapper.map(
            status = status,
            idempotencyKey = returnedKey,
            errorMessage = envelope.takeUnless { it.isNull("error_message") }?.optString("error_message"),
            errorCode = resultJson?.takeUnless { it.isNull("error_code") }?.optString("error_code"),
            retryable = resultJson?.takeUnless { it.isNull("retryable") }?.getBoolean("retryable"),
            result = resultJson
                ?.takeIf { status == "succeeded" }
                ?.let { FoodAnalysisResponseDecoder.decode(it.toString()) },
        )
    }
}
