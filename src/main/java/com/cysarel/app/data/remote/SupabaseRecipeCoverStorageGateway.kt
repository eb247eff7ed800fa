/*
 * Makes sure a recipe's locally stored cover image exists in remote object storage, and returns
 * its remote URL. prepareRemoteReference parses the local cover path, reads the image bytes and
 * gets an access token. It then probes the authenticated download route, and uploads the bytes
 * only when that probe reports the object missing. Probe and upload share one request builder that
 * adds the publishable key and bearer token. Error bodies are parsed into StorageErrorDetails so
 * that a missing object can be told apart from other failures.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.data.files.AppPrivateImageCollection
import com.cysarel.app.data.files.AppPrivateImageReader
import com.cysarel.app.domain.recipes.RecipeCoverLocalReference
import com.cysarel.app.domain.recipes.RecipeCoverRemoteReference
import com.cysarel.app.domain.recipes.RecipeCoverStorageGateway
import java.util.UUID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class SupabaseRecipeCoverStorageGateway(
    private val configuration: SupabaseRecipeSyncConfiguration,
    internal val accessTokenProvider: SupabaseRecipeSyncAccessTokenProvider,
    internal val imageReader: AppPrivateImageReader,
    private val callFactory: Call.Factory,
) : RecipeCoverStorageGateway {

    /**
     * Returns null only when the local path does not parse; otherwise it returns the remote URL or
     * throws. It runs on Dispatchers.IO because the file read and the blocking execute() calls
     * happen inside it.
     */
    override suspend fun prepareRemoteReference(
        ownerUserId: UUID,
        recipeId: UUID,
        localCoverPath: String,
    ): String? = withContext(Dispatchers.IO) {
        try {
            val local = RecipeCoverLocalReference.parseOrNull(localCoverPath) ?: return@withContext null
            val image = imageReader.read(
                AppPrivateImageCollection.RecipeCovers,
                local.key,
                local.format.toAppPrivateImageFormat(),
            )
            val accessToken = accessTokenProvider.accessToken()
            // A blank token fails here with IllegalArgumentException, which the last catch wraps
            // as a storage exception.
            require(accessToken.isNotBlank()) {
                "Supabase Recipe access token must not be blank."
            }
            val remote = RecipeCoverRemoteReference(ownerUserId, recipeId, local.format)

            // The upload is skipped when the object already exists, so a repeat call for the same
            // owner, recipe and format makes only the probe request.
            if (!objectExists(remote, accessToken)) {
                upload(remote, image.bytes, image.mimeType, accessToken)
            }
            remote.url
        } catch (error: SupabaseSessionRejectedException) {
            throw error
        } catch (error: SupabaseRecipeCoverStorageException) {
            throw error
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            throw SupabaseRecipeCoverStorageException(
                "Supabase Recipe cover preparation could not complete.",
                error,
            )
        }
    }

    private fun objectExists(
        reference: RecipeCoverRemoteReference,
        accessToken: String,
    ): Boolean {
        // Any 2xx response counts as present without reading the body, and use closes the response
        // on every path, including the throws below.
        callFactory.newCall(downloadRequest(reference, accessToken)).execute().use { response ->
            if (response.isSuccessful) {
                return true
            }
            val details = parseErrorDetails(response.body.string())
            // Only an explicit missing-object answer falls through to return false; for example,
            // HTTP 500 or a 400 with a blank body ends in an exception.
            if (!isExplicitMissingObject(response.code, details)) {
                throwIfSupabaseSessionRejected(
                    response.code,
                    "Supabase Recipe cover existence check rejected the authenticated session with HTTP ${response.code}.",
                )
                throw SupabaseRecipeCoverStorageException(
                    existenceFailureMessage(response.code, details),
                )
            }
        }
        return false
    }

    /**
     * A 404 always means missing. A 400 counts as missing only if a detail field matches
     * isNotFoundSignal, for example {"statusCode":"404"} or the message "Object not found". Every
     * other status means not missing.
     */
    private fun isExplicitMissingObject(
        httpStatus: Int,
        details: StorageErrorDetails,
    ): Boolean {
        if (httpStatus == 404) {
            return true
        }
        if (httpStatus != 400) {
            return false
        }
        return details.values.any(::isNotFoundSignal)
    }

    /**
     * A blank body yields no values, so a 400 with a blank body cannot count as missing. A
     * non-JSON body keeps only rawBody, which is still searched. optString gives "" for absent
     * keys, and those become null here; a numeric statusCode 404 becomes "404".
     */
    private fun parseErrorDetails(body: String): StorageErrorDetails {
        if (body.isBlank()) {
            return StorageErrorDetails()
        }
        val json = runCatching { JSONObject(body) }.getOrNull()
            ?: return StorageErrorDetails(rawBody = body)
        return StorageErrorDetails(
            code = json.optString("code").trim().takeIf { it.isNotEmpty() },
            statusCode = json.optString("statusCode").trim().takeIf { it.isNotEmpty() },
            error = json.optString("error").trim().takeIf { it.isNotEmpty() },
            message = json.optString("message").trim().takeIf { it.isNotEmpty() },
            rawBody = body,
        )
    }

    /**
     * Matches either exactly after trimming and lowercasing, or by substring. For example,
     * "NoSuchKey" matches, and "Bucket not found" also matches because it contains "not found".
     */
    private fun isNotFoundSignal(value: String): Boolean {
        val normalized = value.trim().lowercase()
        if (
            normalized == "nosuchkey" ||
            normalized == "not_found" ||
            normalized == "404" ||
            normalized.contains("not found") ||
            normalized.contains("does not exist")
        ) {
            return true
        }
        return false
    }

    /**
     * statusCode and rawBody are left out. For example, a 403 with error Unauthorized and message
     * denied gives "...HTTP 403 (error=Unauthorized): denied".
     */
    private fun existenceFailureMessage(httpStatus: Int, details: StorageErrorDetails): String =
        buildString {
            append("Supabase Recipe cover existence check failed with HTTP ")
            append(httpStatus)
            details.code?.let {
                append(" (code=")
                append(it)
                append(')')
            }
            details.error?.let {
                append(" (error=")
                append(it)
                append(')')
            }
            details.message?.let {
                append(": ")
                append(it)
            }
        }

    private data class StorageErrorDetails(
        val code: String? = null,
        val statusCode: String? = null,
        val error: String? = null,
        val message: String? = null,
        val rawBody: String? = null,
    ) {
        val values: List<String>
            get() = listOfNotNull(code, statusCode, error, message, rawBody)
    }

    private fun upload(
        reference: RecipeCoverRemoteReference,
        bytes: ByteArray,
        mimeType: String,
        accessToken: String,
    ) {
        // Checks that the MIME type matches the format the remote reference was built with. A
        // mismatch throws before any request is sent.
        require(mimeType == reference.format.toAppPrivateImageFormat().mimeType) {
            "Recipe cover upload MIME type did not match its storage path."
        }
        callFactory.newCall(uploadRequest(reference, bytes, mimeType, accessToken)).execute().use { response ->
            if (!response.isSuccessful) {
                throwIfSupabaseSessionRejected(
                    response.code,
                    "Supabase Recipe cover upload rejected the authenticated session with HTTP ${response.code}.",
                )
                throw SupabaseRecipeCoverStorageException(
                    "Supabase Recipe cover upload failed with HTTP ${response.code}.",
                )
            }
        }
    }

    /**
     * The probe sends a GET to the authenticated object route, and only its status and error body
     * are used.
     */
    private fun downloadRequest(
        reference: RecipeCoverRemoteReference,
        accessToken: String,
    ): Request =
        request(
            relativePath = "storage/v1/object/authenticated/${reference.bucket}/${reference.path}",
            accessToken = accessToken,
        )
            .get()
            .build()

    /**
     * The x-upsert false header asks storage not to replace an object that already exists at the
     * same path.
     */
    private fun uploadRequest(
        reference: RecipeCoverRemoteReference,
        bytes: ByteArray,
        mimeType: String,
        accessToken: String,
    ): Request =
        request(
            relativePath = "storage/v1/object/${reference.bucket}/${reference.path}",
            accessToken = accessToken,
        )
            .header("Cache-Control", "max-age=3600")
            .header("x-upsert", "false")
            .post(bytes.toRequestBody(mimeType.toMediaType()))
            .build()

    /**
     * addPathSegments splits relativePath on slashes and appends each segment to the configured
     * base URL.
     */
    private fun request(relativePath: String, accessToken: String): Request.Builder =
        Request.Builder()
            .url(configuration.baseUrl().newBuilder().addPathSegments(relativePath).build())
            .header("apikey", configuration.publishableKey)
            .header("Authorization", "Bearer $accessToken")
}
