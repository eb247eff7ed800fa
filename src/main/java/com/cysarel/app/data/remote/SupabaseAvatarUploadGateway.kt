/*
 * Uploads a profile avatar's bytes to the Supabase Storage avatars bucket through OkHttp and
 * returns the public URL of the stored object. On the IO dispatcher it checks the payload size and
 * the access token, builds a timestamped object path under the owner's id, and POSTs the bytes
 * with upsert disabled. The public URL is built only after a successful response. A failed status
 * is first passed to throwIfSupabaseSessionRejected and then raised as
 * SupabaseAvatarUploadException; any other unexpected exception is wrapped in that same type.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.domain.profile.ProfileAvatarUploadGateway
import com.cysarel.app.domain.profile.ProfileAvatarUploadPayload
import java.util.UUID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class SupabaseAvatarUploadGateway(
    private val configuration: SupabaseRecipeSyncConfiguration,
    private val accessTokenProvider: SupabaseRecipeSyncAccessTokenProvider,
    private val callFactory: Call.Factory,
    private val nowMillis: () -> Long = System::currentTimeMillis,
) : ProfileAvatarUploadGateway {

    override suspend fun upload(ownerUserId: UUID, payload: ProfileAvatarUploadPayload): String = withContext(Dispatchers.IO) {
        try {
            // The limit is 1,048,576 bytes, and a payload of exactly that size passes; the
            // IllegalArgumentException from require is wrapped by the final catch.
            require(payload.bytes.size <= MAX_BUCKET_BYTES) {
                "Profile avatar payload exceeds the avatars bucket limit."
            }
            val accessToken = accessTokenProvider.accessToken()
            require(accessToken.isNotBlank()) { "Supabase avatar access token must not be blank." }
            // Millisecond timestamps give each upload a new object name, for example "<owner
            // uuid>/avatar_<millis>.avif", because x-upsert false asks storage not to overwrite an
            // existing object.
            val objectPath = "$ownerUserId/avatar_${nowMillis()}.avif"
            val uploadUrl = configuration.baseUrl().newBuilder()
                .addPathSegments("storage/v1/object/avatars/$objectPath")
                .build()
            val request = Request.Builder()
                .url(uploadUrl)
                .header("apikey", configuration.publishableKey)
                .header("Authorization", "Bearer $accessToken")
                .header("Cache-Control", "max-age=3600")
                .header("x-upsert", "false")
                .header("Content-Type", payload.mimeType)
                .post(payload.bytes.toRequestBody(payload.mimeType.toMediaType()))
                .build()

            // use closes the response body even when the status branch throws.
            callFactory.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    throwIfSupabaseSessionRejected(
                        response.code,
                        "Supabase avatar upload rejected the authenticated session with HTTP ${response.code}.",
                    )
                    throw SupabaseAvatarUploadException("Supabase avatar upload failed with HTTP ${response.code}.")
                }
            }
            // The same objectPath is placed under the public prefix, so the returned URL points at
            // the object that was just written.
            configuration.baseUrl().newBuilder()
                .addPathSegments("storage/v1/object/public/avatars/$objectPath")
                .build()
                .toString()
        } catch (error: SupabaseSessionRejectedException) {
            // The specific catches must stay above the catch for Exception, or session rejections,
            // upload failures and coroutine cancellation would be rewrapped as a generic upload
            // failure.
            throw error
        } catch (error: SupabaseAvatarUploadException) {
            throw error
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            throw SupabaseAvatarUploadException("Supabase avatar upload could not complete.", error)
        }
    }

    private companion object {
        const val MAX_BUCKET_BYTES = 1_048_576
    }
}
