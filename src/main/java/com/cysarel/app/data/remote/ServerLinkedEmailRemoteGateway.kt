/*
 * Talks to the server's linked-email profile endpoints to list linked addresses, request a
 * verification code and confirm a code. Each public method passes an HTTP method, a path under
 * api/v1/profile and an optional JSON body to the shared execute helper. It also passes a lambda
 * that turns the parsed response object into a domain value. execute gets a bearer token, builds
 * and runs the call on the IO dispatcher, and turns failures into either a session rejection or a
 * LinkedEmailRemoteGatewayException, letting cancellation pass through.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.domain.profile.LinkedEmailAvailability
import com.cysarel.app.domain.profile.LinkedEmailConfirmationStatus
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class ServerLinkedEmailRemoteGateway(
    private val configuration: LinkedEmailRequestConfiguration,
    private val tokenProvider: LinkedEmailTokenProvider,
    private val callFactory: Call.Factory,
) : LinkedEmailRemoteGateway {
    override suspend fun list(): LinkedEmailRemoteList =
        execute(method = "GET", path = "linked-emails", body = null) { root ->
            val availability = if (root.getString("availability") == "available") {
                LinkedEmailAvailability.Available
            } else {
                LinkedEmailAvailability.Unavailable
            }
            val emailArray = root.getJSONArray("emails")
            LinkedEmailRemoteList(
                availability = availability,
                emails = List(emailArray.length()) { index -> emailArray.getJSONObject(index).getString("email") },
            )
        }

    override suspend fun requestVerification(email: String): Boolean =
        execute(
            method = "POST",
            path = "linked-emails/verification",
            body = JSONObject().put("email", email).toString(),
        ) { root -> root.getBoolean("accepted") }

    override suspend fun confirm(
        email: String,
        code: String,
    ): LinkedEmailConfirmationStatus =
        execute(
            method = "POST",
            path = "linked-emails/confirm",
            body = JSONObject().put("email", email).put("code", code).toString(),
        ) { root ->
            when (root.getString("status")) {
                "bound" -> LinkedEmailConfirmationStatus.Bound
                "already_bound" -> LinkedEmailConfirmationStatus.AlreadyBound
                "invalid_or_expired" -> LinkedEmailConfirmationStatus.InvalidOrExpired
                "unavailable" -> LinkedEmailConfirmationStatus.Unavailable
                else -> error("Unknown linked email confirmation status.")
            }
        }

    /**
     * decode only sees a JSON object parsed from a 2xx response, and any exception it throws is
     * wrapped the same way as a transport failure.
     */
    private suspend fun <T> execute(
        method: String,
        path: String,
        body: String?,
        decode: (JSONObject) -> T,
    ): T = withContext(Dispatchers.IO) {
        try {
            val token = tokenProvider.accessToken()
            // A blank token fails with IllegalArgumentException before any network call, and the
            // final catch reports it as a gateway exception.
            require(token.isNotBlank())
            // addPathSegments appends to the base URL's own path, so path "linked-emails/confirm"
            // yields base path plus api/v1/profile/linked-emails/confirm.
            val requestBuilder = Request.Builder()
                .url(
                    configuration.baseUrl().newBuilder()
                        .addPathSegments("api/v1/profile/$path")
                        .build(),
                )
                .header("Authorization", "Bearer $token")
                .header("Accept", "application/json")

            // Requests without a body are always sent as GET.
            if (body == null) {
                requestBuilder.get()
            } else {
                requestBuilder
                    .method(method, body.toRequestBody("application/json".toMediaType()))
                    .header("Content-Type", "application/json")
            }

            // use closes the response once the block ends, so the body is read and decoded inside
            // it.
            callFactory.newCall(requestBuilder.build()).execute().use { response ->
                if (!response.isSuccessful) {
                    // The helper may throw a session-rejection exception for this status code; if
                    // it returns, the failure is reported with the HTTP code instead.
                    throwIfSupabaseSessionRejected(
                        statusCode = response.code,
                        message = "Linked email request rejected the authenticated session with HTTP ${response.code}.",
                    )
                    throw LinkedEmailRemoteGatewayException(
                        "Linked email request failed with HTTP ${response.code}.",
                    )
                }

                decode(JSONObject(response.body.string()))
            }
        } catch (exception: SupabaseSessionRejectedException) {
            // Typed failures are rethrown unchanged so the catch-all below does not rewrap them,
            // and cancellation is rethrown so coroutine cancellation still propagates.
            throw exception
        } catch (exception: LinkedEmailRemoteGatewayException) {
            throw exception
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            // This catch covers I/O errors, JSON parse and type errors, and require or error
            // failures.
            throw LinkedEmailRemoteGatewayException("Linked email request could not complete.", exception)
        }
    }
}
