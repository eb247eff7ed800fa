/*
 * Exchanges an OAuth authorization code and its PKCE verifier for a session by POSTing a JSON body
 * to the configured PKCE token endpoint with the publishable key as the apikey header. The
 * response body is decoded into a LocalAuthSessionSnapshot, along with the current instant from
 * the injected clock. The blocking OkHttp call runs on the IO dispatcher. Failures surface as
 * OAuthTokenExchangeException: a non-2xx status carries the code in its message, and other caught
 * exceptions are wrapped as the cause.
 */
package com.cysarel.app.data.auth

import com.cysarel.app.domain.auth.LocalAuthSessionSnapshot
import com.cysarel.app.domain.auth.OAuthTokenExchangeGateway
import com.cysarel.app.domain.auth.OAuthTokenExchangeRequest
import java.time.Clock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class SupabaseOAuthTokenExchangeGateway(
    private val configuration: SupabaseOAuthTokenExchangeConfiguration,
    private val callFactory: Call.Factory,
    private val clock: Clock = Clock.systemUTC(),
) : OAuthTokenExchangeGateway {

    override suspend fun exchange(request: OAuthTokenExchangeRequest): LocalAuthSessionSnapshot {
        return withContext(Dispatchers.IO) {
            // The JSON body is built by hand, so both values go through jsonString to keep quotes
            // and control characters from breaking the object.
            val httpRequest = Request.Builder()
                .url(configuration.pkceTokenEndpoint())
                .header("apikey", configuration.publishableKey)
                .header("Accept", JSON_MEDIA_TYPE)
                .post(
                    "{\"auth_code\":${jsonString(request.authorizationCode)},\"code_verifier\":${jsonString(request.codeVerifier)}}"
                        .toRequestBody(JSON_MEDIA_TYPE.toMediaType()),
                )
                .build()
            try {
                // use closes the response even when the status check or decoding throws.
                callFactory.newCall(httpRequest).execute().use { response ->
                    if (!response.isSuccessful) {
                        throw OAuthTokenExchangeException(
                            "Supabase token exchange failed with HTTP ${response.code}.",
                        )
                    }
                    // The body stream is consumed and closed inside the response's use block,
                    // before the response itself is closed.
                    response.body.byteStream().use { body ->
                        SupabaseOAuthSessionPayloadDecoder.decode(
                            body,
                            clock.instant(),
                        )
                    }
                }
            } catch (exception: OAuthTokenExchangeException) {
                // Rethrown as is so the status message is not re-wrapped by the generic handler
                // below.
                throw exception
            } catch (exception: Exception) {
                throw OAuthTokenExchangeException(
                    "Supabase token exchange could not complete.",
                    exception,
                )
            }
        }
    }

    /**
     * Returns the value as a quoted JSON string literal, so a tab becomes \t and a backslash is
     * doubled.
     */
    private fun jsonString(value: String): String {
        return buildString {
            append('"')
            value.forEach { character ->
                when (character) {
                    '\\' -> append("\\\\")
                    '"' -> append("\\\"")
                    '\b' -> append("\\b")
                    '\u000C' -> append("\\f")
                    '\n' -> append("\\n")
                    '\r' -> append("\\r")
                    '\t' -> append("\\t")
                    else -> {
                        if (character < ' ') {
                            append(String.format("\\u%04x", character.code))
                        } else {
                            append(character)
                        }
                    }
                }
            }
            append('"')
        }
    }

    private companion object {
        const val JSON_MEDIA_TYPE = "application/json"
    }
}
