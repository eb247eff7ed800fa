/*
 * Refreshes a Supabase session with a refresh token and revokes one on sign-out, running both
 * blocking HTTP calls on the IO dispatcher. Both requests start from the configuration's PKCE
 * token endpoint: refresh keeps that path and sets grant_type=refresh_token, and sign-out replaces
 * the path with /auth/v1/logout and clears the query. Failures end in one of three ways:
 * reauthentication required when the server rejects the credential, a gateway exception for other
 * errors, or cancellation and non-Exception throwables rethrown unchanged.
 */
package com.cysarel.app.data.auth

import com.cysarel.app.domain.auth.AuthSessionReauthenticationRequiredException
import com.cysarel.app.domain.auth.AuthSessionRefreshGateway
import com.cysarel.app.domain.auth.LocalAuthSessionSnapshot
import com.cysarel.app.domain.auth.RemoteAuthSignOutGateway

import java.time.Clock
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * The clock gives the instant passed with each decoded refresh payload, so a fixed clock can be
 * injected.
 */
class SupabaseAuthSessionGateway(
    private val configuration: SupabaseOAuthTokenExchangeConfiguration,
    private val callFactory: Call.Factory,
    private val clock: Clock = Clock.systemUTC(),
) : AuthSessionRefreshGateway, RemoteAuthSignOutGateway {
    override suspend fun refresh(refreshToken: String): LocalAuthSessionSnapshot =
        withContext(Dispatchers.IO) {
            // A blank token fails with IllegalArgumentException before any request; it is thrown
            // outside runCatching, so it is never wrapped.
            require(refreshToken.isNotBlank()) { "Supabase refresh token must not be blank." }

            // runCatching also catches the exceptions thrown on purpose inside it, so getOrElse
            // rethrows those by type before wrapping the rest.
            runCatching {
                val request = Request
                    .Builder()
                    .url(
                        configuration
                            .pkceTokenEndpoint()
                            .newBuilder()
                            .setQueryParameter("grant_type", "refresh_token")
                            .build(),
                    )
                    .header("apikey", configuration.publishableKey)
                    .header("Accept", "application/json")
                    .post(
                        """{"refresh_token":${jsonString(refreshToken)}}"""
                            .toRequestBody(JSON_MEDIA_TYPE.toMediaType()),
                    ).build()

                // execute blocks the calling thread, which is why this runs under Dispatchers.IO;
                // use closes the response on every path.
                callFactory.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) {
                        // The body is read first because a 400 counts as a credential rejection
                        // only when its text matches.
                        val responseBody = response.body.string()
                        val message =
                            "Supabase session refresh failed with HTTP ${response.code}."
                        // For example, a 400 whose body contains "Invalid Refresh Token" requires
                        // reauthentication, while a 400 with any other body, or a 500, becomes a
                        // gateway exception carrying that status code.
                        if (
                            response.code == 401 || response.code == 403 ||
                                (response.code == 400 && responseBody.isRefreshCredentialRejection())
                        ) {
                            // A non-blank server body is kept as an IllegalStateException cause;
                            // an empty body leaves the cause null.
                            throw AuthSessionReauthenticationRequiredException(
                                message = message,
                                cause = responseBody.takeIf(String::isNotBlank)?.let(::IllegalStateException),
                            )
                        }
                        throw SupabaseAuthSessionGatewayException(message, statusCode = response.code)
                    }
                    response.body.byteStream().use { body ->
                        SupabaseOAuthSessionPayloadDecoder.decode(body, clock.instant())
                    }
                }
            }.getOrElse { error ->
                when (error) {
                    is AuthSessionReauthenticationRequiredException -> throw error
                    is SupabaseAuthSessionGatewayException -> throw error
                    is CancellationException -> throw error
                    // Errors and other non-Exception throwables pass through; every remaining
                    // Exception, such as an IOException from execute, is wrapped with no status
                    // code.
                    !is Exception -> throw error
                    else -> throw SupabaseAuthSessionGatewayException(
                        message = "Supabase session refresh could not complete.",
                        cause = error,
                    )
                }
            }
        }

    /**
     * Success is any 2xx status; the response body is never read.
     */
    override suspend fun signOut(accessToken: String) {
        withContext(Dispatchers.IO) {
            require(accessToken.isNotBlank()) { "Supabase access token must not be blank." }

            runCatching {
                // An empty body with no content type is posted, and query(null) removes grant_type
                // or any other parameter carried over from the token endpoint.
                val request = Request
                    .Builder()
                    .url(
                        configuration
                            .pkceTokenEndpoint()
                            .newBuilder()
                            .encodedPath("/auth/v1/logout")
                            .query(null)
                            .build(),
                    )
                    .header("apikey", configuration.publishableKey)
                    .header("Authorization", "Bearer $accessToken")
                    .header("Accept", "application/json")
                    .post(ByteArray(0).toRequestBody(contentType = null))
                    .build()

                callFactory.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) {
                        // Unlike refresh, no status code is recorded and a 401 is not turned into
                        // a reauthentication request.
                        throw SupabaseAuthSessionGatewayException(
                            message = "Supabase remote sign-out failed with HTTP ${response.code}.",
                        )
                    }
                }
            }.getOrElse { error ->
                when (error) {
                    is SupabaseAuthSessionGatewayException -> throw error
                    is CancellationException -> throw error
                    !is Exception -> throw error
                    else -> throw SupabaseAuthSessionGatewayException(
                        message = "Supabase remote sign-out could not complete.",
                        cause = error,
                    )
                }
            }
        }
    }

    private companion object {
        const val JSON_MEDIA_TYPE = "application/json"
    }

    /**
     * JSONObject.quote adds the surrounding quotes and escapes quotes and control characters,
     * keeping the hand-built JSON body well formed.
     */
    private fun jsonString(value: String): String = JSONObject.quote(value)
}
