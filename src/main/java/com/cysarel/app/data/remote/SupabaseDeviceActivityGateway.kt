/*
 * Records device activity by calling the Supabase RPC record_user_device_activity with a JSON body
 * built from the payload's parameters. On the IO dispatcher it requires a non-blank access token,
 * posts the request, and turns a non-success status into a DeviceActivityGatewayException subtype
 * through exceptionFor. Callers can therefore tell authentication, temporary and payload failures
 * apart. Gateway exceptions and cancellation propagate unchanged, and any other exception, such as
 * an I/O failure from execute, is wrapped in the base gateway exception.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.domain.device.DeviceActivityPayload
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class SupabaseDeviceActivityGateway(
    private val configuration: DeviceActivityRequestConfiguration,
    private val tokenProvider: DeviceActivityTokenProvider,
    private val callFactory: Call.Factory,
) : DeviceActivityGateway {

    override suspend fun record(payload: DeviceActivityPayload) = withContext(Dispatchers.IO) {
        try {
            val accessToken = tokenProvider.accessToken()
            if (accessToken.isBlank()) {
                // This is a DeviceActivityGatewayException subtype, so the first catch rethrows it
                // unchanged instead of wrapping it.
                throw DeviceActivityAuthenticationException("Device activity requires an access token.")
            }
            val body = JSONObject().apply {
                // Null values become JSONObject.NULL because org.json's put with a null value
                // removes the key, and the RPC would then receive no parameter at all instead of
                // an explicit JSON null.
                payload.rpcParameters().forEach { (key, value) ->
                    put(key, value ?: JSONObject.NULL)
                }
            }.toString()
            val request = Request.Builder()
                .url(
                    configuration.baseUrl().newBuilder()
                        .addPathSegments("rest/v1/rpc/record_user_device_activity").build(),
                )
                .header("apikey", configuration.publishableKey)
                .header("Authorization", "Bearer $accessToken")
                .header("Content-Type", "application/json")
                .post(body.toRequestBody("application/json".toMediaType()))
                .build()
            callFactory.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    // Success means a 2xx status; the body of a successful response is not read.
                    throw exceptionFor(response.code)
                }
            }
        } catch (error: DeviceActivityGatewayException) {
            throw error
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            throw DeviceActivityGatewayException("Device activity RPC could not complete.", error)
        }
    }

    /**
     * The explicit codes must come before the 400..499 range, or they would be classed as payload
     * errors. For example, 403 gives authentication, 429 gives temporary, 422 gives invalid
     * payload, 503 gives temporary, and any status outside 400..599 falls to the base exception.
     */
    private fun exceptionFor(statusCode: Int): DeviceActivityGatewayException = when (statusCode) {
        401, 403 -> DeviceActivityAuthenticationException(
            "Device activity RPC rejected authentication with HTTP $statusCode.",
        )
        408, 429 -> DeviceActivityTemporaryServerException(
            "Device activity RPC is temporarily unavailable with HTTP $statusCode.",
        )
        in 400..499 -> DeviceActivityInvalidPayloadException(
            "Device activity RPC rejected the payload with HTTP $statusCode.",
        )
        in 500..599 -> DeviceActivityTemporaryServerException(
            "Device activity RPC failed with HTTP $statusCode.",
        )
        else -> DeviceActivityGatewayException("Device activity RPC failed with HTTP $statusCode.")
    }
}
