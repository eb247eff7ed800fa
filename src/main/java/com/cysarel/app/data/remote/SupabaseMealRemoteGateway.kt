/*
 * Fetches one page of a user's meal changes after a cursor. fetch gets a token, has
 * SupabaseMealRequestAdapter build the request, executes it synchronously on the IO dispatcher and
 * hands the body, with the owner id, to SupabaseMealResponseDecoder. Session rejections, gateway
 * exceptions and cancellation pass through unchanged, and any other error is wrapped as
 * SupabaseMealRemoteGatewayException.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.domain.meals.MealSyncCursor
import com.cysarel.app.domain.meals.RemoteMealSyncGateway
import com.cysarel.app.domain.meals.RemoteMealSyncRecord
import java.util.UUID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call

/**
 * Supabase/PostgREST-backed implementation of the remote Meal change-feed port.
 *
 * Configuration and bearer-token acquisition are supplied from outside this
 * gateway.
 */
internal class SupabaseMealRemoteGateway(
    private val requestAdapter: SupabaseMealRequestAdapter,
    private val accessTokenProvider: SupabaseMealAccessTokenProvider,
    private val callFactory: Call.Factory,
) : RemoteMealSyncGateway {

    override suspend fun fetch(
        ownerUserId: UUID,
        after: MealSyncCursor,
        limit: Int,
    ): List<RemoteMealSyncRecord> = withContext(Dispatchers.IO) {
        try {
            val jwt = accessTokenProvider.accessToken()
            // A blank token throws IllegalArgumentException inside the try, so the caller sees it
            // as a wrapped "could not complete" failure.
            require(jwt.isNotBlank()) { "Supabase Meal access token must not be blank." }
            val request = requestAdapter.incrementalMeals(
                ownerUserId = ownerUserId.toString(),
                accessToken = jwt,
                cursor = after,
                limit = limit,
            )

            callFactory.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    // The session check runs first, so statuses it treats as a rejected session
                    // surface as SupabaseSessionRejectedException rather than the generic failure
                    // below.
                    throwIfSupabaseSessionRejected(
                        statusCode = response.code,
                        message = "Supabase Meal fetch rejected the authenticated session " +
                            "with HTTP ${response.code}.",
                    )
                    throw SupabaseMealRemoteGatewayException(
                        "Supabase meal fetch failed with HTTP ${response.code}."
                    )
                }
                SupabaseMealResponseDecoder.decode(
                    body = response.body.string(),
                    ownerUserId = ownerUserId,
                )
            }
        } catch (error: SupabaseSessionRejectedException) {
            throw error
        } catch (error: SupabaseMealRemoteGatewayException) {
            throw error
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            throw SupabaseMealRemoteGatewayException(
                message = "Supabase meal fetch could not complete.",
                cause = error,
            )
        }
    }
}
