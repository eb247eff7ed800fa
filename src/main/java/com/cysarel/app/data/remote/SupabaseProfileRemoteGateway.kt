/*
 * Reads and writes one user's profile through two Supabase REST tables, profiles and
 * health_profiles, using OkHttp calls that run on the IO dispatcher. fetch gets a bearer token,
 * reads the owner's row from each table in turn and merges both rows into one snapshot. upsert
 * checks that the local profile belongs to the owner, then posts the identity row before the
 * health row. If the health write fails, the identity write is not undone. Both paths build
 * requests through request, and any unexpected error is turned into the gateway exception.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.domain.profile.LocalProfile
import com.cysarel.app.domain.profile.RemoteProfileGateway
import com.cysarel.app.domain.profile.RemoteProfileSnapshot
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.time.Instant
import java.util.UUID

class SupabaseProfileRemoteGateway(
    private val configuration: SupabaseProfileRequestConfiguration,
    private val accessTokenProvider: SupabaseProfileAccessTokenProvider,
    private val callFactory: Call.Factory,
) : RemoteProfileGateway {
    /**
     * One token serves both reads. When only one row exists, that side's fields come back null,
     * because the nullable helpers accept a null object.
     */
    override suspend fun fetch(ownerUserId: UUID): RemoteProfileSnapshot? = withContext(Dispatchers.IO) {
        try {
            val token = requireToken(accessTokenProvider.accessToken())
            val identity = fetchRow("profiles", ownerUserId, token)
            val health = fetchRow("health_profiles", ownerUserId, token)
            // A snapshot is built if either row exists. Null is returned only when both tables
            // have no row for the owner.
            if (identity == null && health == null) return@withContext null
            RemoteProfileSnapshot(
                ownerUserId = ownerUserId,
                username = identity.nullableString("username"),
                avatarUrl = identity.nullableString("avatar_url"),
                profileUpdatedAt = identity.nullableInstant("updated_at"),
                gender = health.nullableString("gender"),
                dateOfBirth = health.nullableString("date_of_birth"),
                age = health.nullableInt("age"),
                height = health.nullableDouble("height"),
                weight = health.nullableDouble("weight"),
                targetWeight = health.nullableDouble("target_weight"),
                goal = health.nullableString("goal"),
                activityLevel = health.nullableString("activity_level"),
                bmr = health.nullableDouble("bmr"),
                tdee = health.nullableDouble("tdee"),
                dailyCalorieGoal = health.nullableInt("daily_calorie_goal"),
                healthUpdatedAt = health.nullableInstant("updated_at"),
            )
        } catch (rejected: SupabaseSessionRejectedException) {
            // Session rejections, gateway failures and cancellation pass through unwrapped.
            throw rejected
        } catch (failure: SupabaseProfileRemoteGatewayException) {
            throw failure
        } catch (failure: CancellationException) {
            // This catch must come before the general Exception catch, or coroutine cancellation
            // would be wrapped like any other failure.
            throw failure
        } catch (failure: Exception) {
            // Any other error, including failed require checks, JSON errors and I/O errors, is
            // wrapped so callers see only these two exception types, or a cancellation.
            throw SupabaseProfileRemoteGatewayException("Supabase Profile fetch could not complete.", failure)
        }
    }

    override suspend fun upsert(ownerUserId: UUID, profile: LocalProfile) = withContext(Dispatchers.IO) {
        try {
            // A mismatch throws IllegalArgumentException, which the last catch wraps. This stops a
            // profile from being written under another user's id.
            require(profile.id == ownerUserId.toString()) {
                "Local Profile ID did not match authenticated owner."
            }
            val token = requireToken(accessTokenProvider.accessToken())
            execute(post("profiles", ownerUserId, token, JSONObject().apply {
                put("id", ownerUserId.toString())
                // A null or blank username falls back to profile.name, so a username of "  " sends
                // the name instead.
                put(
                    "username",
                    profile.username
                        ?.takeIf { value -> value.isNotBlank() }
                        ?: profile.name,
                )
                // In org.json, putting a null value removes the key, so null fields are left out
                // of the payload rather than sent as JSON null.
                put("avatar_url", profile.avatarUrl)
                put("updated_at", profile.updatedAt.toString())
            }.toString()))
            execute(post("health_profiles", ownerUserId, token, JSONObject().apply {
                put("id", ownerUserId.toString())
                put("updated_at", profile.updatedAt.toString())
                put("gender", profile.gender)
                // Keeps only the text before the first "T", so "1990-05-01T00:00" becomes
                // "1990-05-01". A string with no "T" is sent whole.
                put("date_of_birth", profile.birthday?.toString()?.substringBefore("T"))
                put("age", profile.age)
                put("height", profile.height)
                put("weight", profile.weight)
                put("target_weight", profile.targetWeight)
                put("goal", profile.goal)
                put("activity_level", profile.activityLevel)
                put("bmr", profile.bmr)
                put("tdee", profile.tdee)
                put("daily_calorie_goal", profile.dailyCalorieGoal)
            }.toString()))
        } catch (rejected: SupabaseSessionRejectedException) {
            throw rejected
        } catch (failure: SupabaseProfileRemoteGatewayException) {
            throw failure
        } catch (failure: CancellationException) {
            throw failure
        } catch (failure: Exception) {
            throw SupabaseProfileRemoteGatewayException("Supabase Profile upsert could not complete.", failure)
        }
    }

    /**
     * Queries id=eq.<owner> with limit 1. An empty array returns null, and a returned row must
     * carry the owner's id.
     */
    private fun fetchRow(table: String, owner: UUID, token: String): JSONObject? {
        callFactory.newCall(
            request(table, owner, token) {
                addQueryParameter("select", "*")
                addQueryParameter("id", "eq.$owner")
                addQueryParameter("limit", "1")
            }.build(),
        ).execute().use { response ->
            if (!response.isSuccessful) {
                // The session-rejection check runs first so that it can raise its own exception.
                // Any other non-2xx status falls through to the generic failure.
                throwIfSupabaseSessionRejected(
                    response.code,
                    "Supabase Profile fetch rejected the authenticated session with HTTP ${response.code}.",
                )
                throw SupabaseProfileRemoteGatewayException(
                    "Supabase Profile fetch failed with HTTP ${response.code}.",
                )
            }
            // A body that is not a JSON array throws JSONException, which the calling method
            // wraps.
            val rows = JSONArray(response.body.string())
            if (rows.length() == 0) return null
            val row = rows.getJSONObject(0)
            // A malformed id makes UUID.fromString throw. Both that and a foreign id end up as the
            // gateway exception in fetch.
            require(UUID.fromString(row.getString("id")) == owner) {
                "Supabase Profile response contained a foreign user row."
            }
            return row
        }
    }

    /**
     * In PostgREST, on_conflict=id together with Prefer resolution=merge-duplicates turns this
     * POST into an upsert keyed on id.
     */
    private fun post(table: String, owner: UUID, token: String, body: String): Request =
        request(table, owner, token) {
            addQueryParameter("on_conflict", "id")
        }.post(body.toRequestBody(JSON.toMediaType()))
            .header("Content-Type", "application/json")
            .header("Prefer", "resolution=merge-duplicates")
            .build()

    private fun request(
        table: String,
        owner: UUID,
        token: String,
        query: HttpUrl.Builder.() -> Unit = {},
    ): Request.Builder =
        Request.Builder()
            .url(configuration.baseUrl().newBuilder().addPathSegments("rest/v1/$table").apply(query).build())
            .header("apikey", configuration.publishableKey)
            .header("Authorization", "Bearer $token")
            .header("Accept", "application/json")

    /**
     * The response body is never read, and use closes the response on every path.
     */
    private fun execute(request: Request) {
        callFactory.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throwIfSupabaseSessionRejected(
                    response.code,
                    "Supabase Profile upsert rejected the authenticated session with HTTP ${response.code}.",
                )
                throw SupabaseProfileRemoteGatewayException(
                    "Supabase Profile upsert failed with HTTP ${response.code}.",
                )
            }
        }
    }

    private fun requireToken(token: String): String {
        // A blank token throws IllegalArgumentException, which both public methods wrap.
        require(token.isNotBlank()) { "Supabase Profile access token must not be blank." }
        return token
    }

    /**
     * Returns null when the object is null or when isNull is true, which covers both JSON null and
     * a missing key. A value of the wrong type throws.
     */
    private fun JSONObject?.nullableString(name: String): String? = this
        ?.takeUnless { json -> json.isNull(name) }
        ?.getString(name)

    private fun JSONObject?.nullableDouble(name: String): Double? = this
        ?.takeUnless { json -> json.isNull(name) }
        ?.getDouble(name)

    private fun JSONObject?.nullableInt(name: String): Int? = this
        ?.takeUnless { json -> json.isNull(name) }
        ?.getInt(name)

    /**
     * Text parsing is delegated to SupabaseTimestampParser, so a null or absent field gives null.
     */
    private fun JSONObject?.nullableInstant(name: String): Instant? = nullableString(name)?.let(SupabaseTimestampParser::parse)

    private companion object {
        const val JSON = "application/json"
    }
}
