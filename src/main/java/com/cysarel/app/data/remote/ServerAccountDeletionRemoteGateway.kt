/*
 * Sends account-deletion calls to a server over OkHttp and turns the JSON replies into domain
 * results. Each public method gives the shared execute helper two lambdas: one builds a request
 * that carries the bearer token, and one decodes the reply body. execute gets a fresh token on
 * every call and runs the blocking call on Dispatchers.IO. It wraps every failure except
 * cancellation in AccountDeletionRemoteGatewayException. Endpoint URLs hang off the configured
 * base URL under one fixed path prefix.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.domain.account.AccountDeletionRequestIntent
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class ServerAccountDeletionRemoteGateway(
    private val configuration: AccountDeletionRequestConfiguration,
    private val tokenProvider: AccountDeletionAccessTokenProvider,
    private val callFactory: Call.Factory
) : AccountDeletionRemoteGateway {
    override suspend fun captureAppleAuthorization(
        appleSubject: String,
        authorizationCode: String
    ): AppleAuthorizationCaptureStatus {
        // These checks run outside execute, so a blank argument throws a plain
        // IllegalArgumentException before any token is fetched or any request is sent.
        require(appleSubject.isNotBlank())
        require(authorizationCode.isNotBlank())
        return execute(
            operation = "Apple authorization capture",
            buildRequest = { accessToken ->
                Request.Builder()
                    .url(url("apple-authorization"))
                    .header("Authorization", "Bearer $accessToken")
                    .header("Content-Type", "application/json")
                    .post(
                        JSONObject()
                            .put("apple_subject", appleSubject)
                            .put("authorization_code", authorizationCode)
                            .toString()
                            .toRequestBody(JSON)
                    )
                    .build()
            },
            decode = { body ->
                when (JSONObject(body).getString("status")) {
                    "stored" -> AppleAuthorizationCaptureStatus.Stored
                    "not_configured" -> AppleAuthorizationCaptureStatus.NotConfigured
                    "missing_token" -> AppleAuthorizationCaptureStatus.MissingToken
                    "failed" -> AppleAuthorizationCaptureStatus.Failed
                    else -> error("Unknown Apple authorization capture status.")
                }
            }
        )
    }

    /**
     * A null reason is sent as JSONObject.NULL, so the key stays in the body with an explicit JSON
     * null and is not dropped.
     */
    override suspend fun requestDeletion(intent: AccountDeletionRequestIntent): AccountDeletionRemoteRequest =
        execute(
            operation = "request",
            buildRequest = { accessToken ->
                Request.Builder()
                    .url(url("request"))
                    .header("Authorization", "Bearer $accessToken")
                    .header("Content-Type", "application/json")
                    .post(
                        JSONObject()
                            .put("confirm_delete_account", intent.confirmDeleteAccount)
                            .put("subscription_notice_acknowledged", intent.subscriptionNoticeAcknowledged)
                            .put("reason", intent.reason ?: JSONObject.NULL)
                            .toString()
                            .toRequestBody(JSON)
                    )
                    .build()
            },
            decode = ::decodeRequest
        )

    /**
     * The reply is null only when the trimmed body is exactly null, so a body like " null\n" also
     * counts as no request.
     */
    override suspend fun fetchStatus(): AccountDeletionRemoteRequest? = execute(
        operation = "status",
        buildRequest = { accessToken ->
            Request.Builder()
                .url(url("status"))
                .header("Authorization", "Bearer $accessToken")
                .get()
                .build()
        },
        decode = { body ->
            // A literal "null" body means there is no deletion request.
            val trimmed = body.trim()
            if (trimmed == "null") null else decodeRequest(body)
        }
    )

    private suspend fun <T> execute(
        operation: String,
        buildRequest: (String) -> Request,
        decode: (String) -> T
    ): T = withContext(Dispatchers.IO) {
        try {
            val accessToken = tokenProvider.accessToken()
            // A null or blank token throws IllegalArgumentException inside the try, so the generic
            // catch wraps it like any other failure.
            require(!accessToken.isNullOrBlank()) { "Account deletion access token must not be blank." }
            // The use block closes the response even when decode throws.
            callFactory.newCall(buildRequest(accessToken)).execute().use { response ->
                if (!response.isSuccessful) {
                    // Any non-2xx code fails here. For example, a 404 on status gives "Account
                    // deletion status failed with HTTP 404.", and the first catch rethrows it
                    // unchanged.
                    throw AccountDeletionRemoteGatewayException(
                        "Account deletion $operation failed with HTTP ${response.code}."
                    )
                }
                // Parse errors from decode end up in the generic catch and get wrapped. These
                // include a JSONException for a missing key and an IllegalStateException from
                // error() for an unknown status.
                decode(response.body.string())
            }
        } catch (exception: AccountDeletionRemoteGatewayException) {
            // This catch comes first so the gateway's own exceptions are not wrapped a second
            // time.
            throw exception
        } catch (exception: CancellationException) {
            // CancellationException is an Exception, so without this catch coroutine cancellation
            // would be turned into a gateway failure.
            throw exception
        } catch (exception: Exception) {
            throw AccountDeletionRemoteGatewayException(
                "Account deletion $operation could not complete.",
                exception
            )
        }
    }

    /**
     * For path "request", the segments api, v1, account-deletion and request are added after the
     * base URL's existing path.
     */
    private fun url(path: String): HttpUrl = configuration.baseUrl()
        .newBuilder()
        .addPathSegments("api/v1/account-deletion/$path")
        .build()

    private fun decodeRequest(body: String): AccountDeletionRemoteRequest {
        val json = JSONObject(body)
        val requestId = json.getString("request_id")
        // An empty or whitespace-only request_id is rejected, and execute then wraps the error.
        require(requestId.isNotBlank())
        return AccountDeletionRemoteRequest(
            requestId = requestId,
            status = when (json.getString("status")) {
                "requested" -> AccountDeletionRemoteStatus.Requested
                "processing" -> AccountDeletionRemoteStatus.Processing
                "completed" -> AccountDeletionRemoteStatus.Completed
                "failed" -> AccountDeletionRemoteStatus.Failed
                else -> error("Unknown account deletion status.")
            },
            appleRevokeStatus = json.getString("apple_revoke_status"),
            failureReason = json.optString("failure_reason").takeUnless { json.isNull("failure_reason") }
        )
    }

    private companion object {
        /**
         * This media type is shared by both POST bodies.
         */
        val JSON = "application/json".toMediaType()
    }
}
