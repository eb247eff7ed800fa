/*
 * Fetches the caller's access snapshot, covering tier, capability flags and per-resource quotas,
 * from api/v1/access/snapshot with a bearer token on the IO dispatcher. fetch handles transport
 * and HTTP status, then hands the raw body to decode, which maps the JSON into
 * ServerAccessSnapshot. Both layers turn failures into AccessSnapshotGatewayException, except
 * session rejections and cancellation, which pass through unchanged.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.domain.access.ServerAccessSnapshot
import com.cysarel.app.domain.access.ServerQuotaState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Request
import org.json.JSONObject
import java.time.Instant

class SupabaseAccessSnapshotGateway(
    private val configuration: AccessSnapshotRequestConfiguration,
    private val tokenProvider: AccessSnapshotTokenProvider,
    private val callFactory: Call.Factory,
) : AccessSnapshotGateway {
    override suspend fun fetch(): ServerAccessSnapshot =
        withContext(Dispatchers.IO) {
            try {
                val token = tokenProvider.accessToken()
                // Both a null and a blank token fail before any request is made, and each ends up
                // as a could-not-complete gateway exception.
                require(!token.isNullOrBlank())
                val request = Request.Builder()
                    .url(
                        configuration.baseUrl().newBuilder()
                            .addPathSegments("api/v1/access/snapshot")
                            .build(),
                    )
                    .header("Authorization", "Bearer $token")
                    .header("Accept", "application/json")
                    .build()

                callFactory.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) {
                        throwIfSupabaseSessionRejected(
                            statusCode = response.code,
                            message = "Access snapshot rejected the authenticated session with HTTP ${response.code}.",
                        )
                        throw AccessSnapshotGatewayException(
                            "Access snapshot fetch failed with HTTP ${response.code}.",
                        )
                    }

                    // Parse errors come back from decode already wrapped with the invalid-response
                    // message, and the catch below rethrows them unchanged.
                    decode(response.body.string())
                }
            } catch (exception: SupabaseSessionRejectedException) {
                throw exception
            } catch (exception: AccessSnapshotGatewayException) {
                throw exception
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                throw AccessSnapshotGatewayException("Access snapshot fetch could not complete.", exception)
            }
        }

    private fun decode(body: String): ServerAccessSnapshot =
        try {
            val root = JSONObject(body)
            val quotasJson = root.getJSONObject("quotas")
            // Every capability key maps to its boolean value; a non-boolean value throws, and the
            // whole response is then treated as invalid.
            ServerAccessSnapshot(
                tier = root.getString("tier"),
                capabilities = root.getJSONObject("capabilities").keys().asSequence().associateWith { key ->
                    root.getJSONObject("capabilities").getBoolean(key)
                },
                quotas = quotasJson.keys().asSequence().associateWith { key ->
                    val quota = quotasJson.getJSONObject(key)
                    // isNull is true for a missing key and for JSON null, so limit, remaining and
                    // reset_at become null in either case. For example,
                    // {"limit":null,"is_unlimited":true} gives limit null and isUnlimited true.
                    // resource and is_unlimited are required, and reset_at is parsed with
                    // Instant.parse.
                    ServerQuotaState(
                        resource = quota.getString("resource"),
                        limit = quota.takeUnless { it.isNull("limit") }?.getInt("limit"),
                        remaining = quota.takeUnless { it.isNull("remaining") }?.getInt("remaining"),
                        isUnlimited = quota.getBoolean("is_unlimited"),
                        resetAt = quota.takeUnless { it.isNull("reset_at") }?.getString("reset_at")?.let(Instant::parse),
                    )
                },
                resolvedAt = Instant.parse(root.getString("resolved_at")),
            )
        } catch (exception: Exception) {
            // Any missing key, wrong type or unparseable timestamp lands here, and the original
            // exception is kept as the cause.
            throw AccessSnapshotGatewayException(
                message = "Access snapshot response was invalid.",
                cause = exception,
            )
        }
}
