/*
 * Sends favorite changes, change-page queries and snapshot queries to Supabase RPC endpoints, then
 * hands the raw JSON response text to FavoriteCanonicalDecoder. Each public method builds a JSON
 * argument object and passes it to invoke. invoke fetches an access token, posts to
 * rest/v1/rpc/<function> on the IO dispatcher and turns any unsuccessful HTTP status into a typed
 * failure. HTTP 401 raises SupabaseSessionRejectedException. Every other failure, including I/O
 * errors, surfaces as FavoriteCanonicalGatewayException with a FavoriteCanonicalFailureKind.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.domain.favorites.FavoriteCanonicalDownloadGateway
import com.cysarel.app.domain.favorites.FavoriteCanonicalMutationGateway
import com.cysarel.app.domain.favorites.FavoriteCanonicalMutationRequest
import com.cysarel.app.domain.favorites.FavoriteCanonicalMutationResult
import com.cysarel.app.domain.favorites.FavoriteCanonicalPage
import com.cysarel.app.domain.favorites.FavoriteCanonicalSnapshot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.UUID

/** Calls Favorite Supabase RPC functions; never reads raw tables. */
internal class SupabaseFavoriteCanonicalGateway(
    private val configuration: SupabaseFavoriteSyncConfiguration,
    private val accessTokenProvider: SupabaseFavoriteSyncAccessTokenProvider,
    private val callFactory: Call.Factory,
) : FavoriteCanonicalMutationGateway, FavoriteCanonicalDownloadGateway {
    /**
     * UUIDs are sent as strings, and the last-writer-wins stamp is split into separate counter and
     * writer id parameters.
     */
    override suspend fun apply(request: FavoriteCanonicalMutationRequest): FavoriteCanonicalMutationResult = FavoriteCanonicalDecoder.mutation(
        body = invoke(
            function = "set_favorite_state",
            body = JSONObject()
                .put("p_operation_id", request.operationId.toString())
                .put("p_target_type", request.targetType.wireValue)
                .put("p_target_id", request.targetId.toString())
                .put("p_is_favorite", request.isFavorite)
                .put("p_lww_counter", request.stamp.counter)
                .put("p_lww_writer_id", request.stamp.writerId.toString())
                .toString(),
        ),
        request = request,
    )
    override suspend fun changes(
        ownerUserId: UUID,
        afterChangeId: Long,
        limit: Int,
    ): FavoriteCanonicalPage {
        // These checks run before any network call, so a bad cursor or limit throws
        // IllegalArgumentException without sending a request; for example, limits 0 and 501 are
        // rejected and 500 is accepted.
        require(afterChangeId >= 0L) { "Favorite change cursor must not be negative." }
        require(limit in 1..500) { "Favorite change page limit must be between 1 and 500." }
        return FavoriteCanonicalDecoder.page(
            body = invoke(
                function = "list_favorite_changes",
                body = JSONObject()
                    .put("p_after_change_id", afterChangeId)
                    .put("p_limit", limit)
                    .toString(),
            ),
            owner = ownerUserId,
            after = afterChangeId,
            limit = limit,
        )
    }

    /**
     * The snapshot RPC gets an empty argument object; ownerUserId is given only to the decoder and
     * is never sent in the request.
     */
    override suspend fun snapshot(ownerUserId: UUID): FavoriteCanonicalSnapshot = FavoriteCanonicalDecoder.snapshot(
        body = invoke(
            function = "get_favorite_sync_snapshot",
            body = "{}",
        ),
        owner = ownerUserId,
    )

    @Suppress("TooGenericExceptionCaught")
    private suspend fun invoke(
        function: String,
        body: String,
    ): String = withContext(Dispatchers.IO) {
        // A token is fetched for every call, and a blank token fails as Authentication before any
        // request is built.
        val token = accessTokenProvider.accessToken()
        if (token.isBlank()) {
            throw FavoriteCanonicalGatewayException(
                FavoriteCanonicalFailureKind.Authentication,
                httpStatus = null,
                message = "Favorite canonical synchronization session is missing.",
            )
        }
        val request = Request.Builder()
            .url(
                configuration.baseUrl().newBuilder()
                    .addPathSegments("rest/v1/rpc/$function")
                    .build(),
            )
            .header("apikey", configuration.publishableKey)
            .header("Authorization", "Bearer $token")
            .header("Accept", "application/json")
            .post(body.toRequestBody(JSON))
            .build()
        try {
            callFactory.newCall(request).execute().use { response ->
                val responseBody = response.body.string()
                if (!response.isSuccessful) {
                    val code = response.code
                    // A 401 gets its own exception type, which the catch below rethrows unchanged
                    // so it is not wrapped as Transient.
                    if (code == 401) {
                        throw SupabaseSessionRejectedException(
                            code,
                            "Favorite $function session rejected with HTTP $code.",
                        )
                    }
                    // A non-JSON error body gives null here, leaving only the HTTP status to
                    // choose the failure kind.
                    val databaseCode = runCatching {
                        JSONObject(responseBody).optString("code")
                    }.getOrNull()
                    throw FavoriteCanonicalGatewayException(
                        when {
                            code == 403 -> FavoriteCanonicalFailureKind.Authorization
                            code == 429 || code >= 500 -> FavoriteCanonicalFailureKind.Transient
                            code == 409 || databaseCode == "40001" ->
                                FavoriteCanonicalFailureKind.Conflict
                            code in setOf(400, 422) || databaseCode == "22023" ->
                                FavoriteCanonicalFailureKind.Validation
                            else -> FavoriteCanonicalFailureKind.Protocol
                        },
                        code,
                        "Favorite $function failed with HTTP $code${safeCodeSuffix(databaseCode)}.",
                    )
                }
                responseBody
            }
        } catch (exception: SupabaseSessionRejectedException) {
            throw exception
        } catch (exception: FavoriteCanonicalGatewayException) {
            throw exception
        } catch (exception: Exception) {
            throw FavoriteCanonicalGatewayException(
                FavoriteCanonicalFailureKind.Transient,
                httpStatus = null,
                message = "Favorite $function could not complete.",
                cause = exception,
            )
        }
    }

    /**
     * Only 1 to 24 letters, digits or underscores are echoed, so "40001" gives ", code=40001",
     * while null or any other text adds nothing.
     */
    private fun safeCodeSuffix(code: String?): String = code?.takeIf { it.matches(Regex("[A-Za-z0-9_]{1,24}")) }?.let { ", code=$it" }.orEmpty()

    private companion object {
        // This media type labels every RPC request body.
        val JSON = "application/json".toMediaType()
    }
}
