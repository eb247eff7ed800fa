/*
 * Finds when a user last logged a food by asking the Supabase REST foods table for the newest
 * non-deleted row's created_at. The request uses the shared configuration and a fresh access token
 * and runs on the IO dispatcher. A successful JSON array becomes one Instant or null; any failure
 * leaves as a session rejection or a SupabaseLastLoggedFoodGatewayException.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.domain.meals.LastLoggedFoodGateway
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Request
import org.json.JSONArray

class SupabaseLastLoggedFoodGateway(
    private val configuration: SupabaseMealRequestConfiguration,
    private val accessTokenProvider: SupabaseMealAccessTokenProvider,
    private val callFactory: Call.Factory
) : LastLoggedFoodGateway {
    override suspend fun fetchLastLoggedFoodAt(ownerUserId: UUID): Instant? =
        withContext(Dispatchers.IO) {
            try {
                // A blank token fails require with IllegalArgumentException before any request is
                // sent, and the catch-all below wraps it into the gateway exception.
                val accessToken = accessTokenProvider.accessToken()
                require(accessToken.isNotBlank()) {
                    "Supabase Last Logged Food access token must not be blank."
                }

                // The PostgREST filters keep rows whose user_id equals the owner and whose
                // deleted_at is null, sort them newest first and cap the result at one, so the
                // array holds zero or one object.
                val request = Request.Builder()
                    .url(
                        configuration.baseUrl().newBuilder()
                            .addPathSegments("rest/v1/foods")
                            .addQueryParameter("select", "created_at")
                            .addQueryParameter("user_id", "eq.$ownerUserId")
                            .addQueryParameter("deleted_at", "is.null")
                            .addQueryParameter("order", "created_at.desc")
                            .addQueryParameter("limit", "1")
                            .build()
                    )
                    .header("apikey", configuration.publishableKey)
                    .header("Authorization", "Bearer $accessToken")
                    .header("Accept", "application/json")
                    .build()

                callFactory.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) {
                        // This check runs first so a session status can take its own path; if it
                        // returns, the generic gateway failure follows.
                        throwIfSupabaseSessionRejected(
                            response.code,
                            "Supabase Last Logged Food fetch rejected the authenticated session with HTTP ${response.code}."
                        )
                        throw SupabaseLastLoggedFoodGatewayException(
                            "Supabase Last Logged Food fetch failed with HTTP ${response.code}."
                        )
                    }
                    val foods = JSONArray(response.body.string())
                    // An empty array means the user has no non-deleted foods, which is reported as
                    // null rather than as an error.
                    if (foods.length() == 0) {
                        null
                    } else {
                        SupabaseTimestampParser.parse(foods.getJSONObject(0).getString("created_at"))
                    }
                }
            } catch (exception: SupabaseSessionRejectedException) {
                // Session rejections and this gateway's own exceptions are rethrown so the
                // catch-all does not wrap them again; CancellationException is rethrown so
                // coroutine cancellation keeps working.
                throw exception
            } catch (exception: SupabaseLastLoggedFoodGatewayException) {
                throw exception
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                // Anything else, such as IO errors or JSON parse failures, becomes one gateway
                // exception that carries the original cause.
                throw SupabaseLastLoggedFoodGatewayException(
                    "Supabase Last Logged Food fetch could not complete.",
                    exception
                )
            }
        }
}
