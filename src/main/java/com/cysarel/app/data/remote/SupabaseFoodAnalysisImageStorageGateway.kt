/*
 * Uploads a locally stored food photo to Supabase Storage for an analysis job, and skips the
 * upload when the remote object already exists. Both ensureUploaded overloads check the media key
 * and build a storage reference: one takes its format from a picture URL, the other probes which
 * local image can be read. ensureUploadedInternal then gets a token and sends a GET to check for
 * the object. It reads local bytes and POSTs them only when the reply clearly says the object is
 * missing. All work runs on Dispatchers.IO with blocking OkHttp calls, and failures surface as
 * SupabaseFoodAnalysisImageStorageException while cancellation passes through.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.core.logging.AppLogCategory
import com.cysarel.app.core.logging.AppLogLevel
import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.data.files.AppPrivateImageBytes
import com.cysarel.app.data.files.AppPrivateImageCollection
import com.cysarel.app.data.files.AppPrivateImageFormat
import com.cysarel.app.data.files.AppPrivateImageReader
import com.cysarel.app.data.files.FoodImageLocalAssetStore
import com.cysarel.app.domain.analysis.FoodAnalysisImageFormat
import com.cysarel.app.domain.analysis.FoodAnalysisImageStorageGateway
import com.cysarel.app.domain.analysis.FoodAnalysisImageStorageReference
import com.cysarel.app.domain.meals.FoodImagePath
import com.cysarel.app.domain.meals.FoodImageReference
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

/**
 * configuration supplies the base URL and publishable key for every request, callFactory carries
 * both the existence GET and the upload POST, and localAssetStore caches stable copies keyed by
 * the remote bucket and path.
 */
class SupabaseFoodAnalysisImageStorageGateway(
    private val configuration: SupabaseRecipeSyncConfiguration,
    private val accessTokenProvider: SupabaseRecipeSyncAccessTokenProvider,
    private val imageReader: AppPrivateImageReader,
    private val localAssetStore: FoodImageLocalAssetStore,
    private val callFactory: Call.Factory,
    private val diagnosticsLogger: AppLogger? = null
) : FoodAnalysisImageStorageGateway {
    /**
     * The stored object's bucket, path and format come from the analysis identity; pictureUrl only
     * supplies the extension and must point to that same object, and the local asset store is
     * consulted before the private image collections.
     */
    override suspend fun ensureUploaded(
        ownerUserId: UUID,
        analysisJobId: UUID,
        mediaKey: String,
        pictureUrl: String
    ): FoodAnalysisImageStorageReference = withContext(Dispatchers.IO) {
        // The pattern must match the whole key, so "meal_01" passes while "Meal.jpg" fails; this
        // runs outside ensureUploadedInternal's try, so the IllegalArgumentException is not
        // wrapped.
        require(SAFE_MEDIA_KEY.matches(mediaKey)) {
            "Food image media key must be safe."
        }

        val reference = referenceFromPictureUrl(
            ownerUserId = ownerUserId,
            analysisJobId = analysisJobId,
            pictureUrl = pictureUrl
        )
        ensureUploadedInternal(
            ownerUserId = ownerUserId,
            analysisJobId = analysisJobId,
            mediaKey = mediaKey,
            reference = reference,
            preferStableAsset = true
        )
    }

    /**
     * With no picture URL, the format is whatever the local private images hold, and the stable
     * asset store is not used.
     */
    override suspend fun ensureUploaded(
        ownerUserId: UUID,
        analysisJobId: UUID,
        mediaKey: String
    ): FoodAnalysisImageStorageReference = withContext(Dispatchers.IO) {
        require(SAFE_MEDIA_KEY.matches(mediaKey)) {
            "Food image media key must be safe."
        }

        // The format is chosen here from one read, and the bytes are read again separately in
        // readCanonicalOrLegacy.
        val format = legacyFormat(mediaKey)
        val reference = FoodAnalysisImageStorageReference(
            ownerUserId = ownerUserId,
            analysisJobId = analysisJobId,
            format = format
        )
        ensureUploadedInternal(
            ownerUserId = ownerUserId,
            analysisJobId = analysisJobId,
            mediaKey = mediaKey,
            reference = reference,
            preferStableAsset = false
        )
    }

    private suspend fun ensureUploadedInternal(
        ownerUserId: UUID,
        analysisJobId: UUID,
        mediaKey: String,
        reference: FoodAnalysisImageStorageReference,
        preferStableAsset: Boolean
    ): FoodAnalysisImageStorageReference {
        // Storage exceptions and cancellation pass through unchanged. Any other Exception,
        // including a blank token or a missing asset, is wrapped with the original as its cause.
        try {
            // A fresh token is requested on each call; a blank one fails the require and is
            // wrapped below.
            val accessToken = accessTokenProvider.accessToken()
            require(accessToken.isNotBlank()) {
                "Supabase Food Analysis image access token must not be blank."
            }
            // Checking first lets a retried job return at once without reading or re-sending the
            // image, which matters because uploads are sent with x-upsert false.
            if (objectExists(reference, accessToken)) return reference

            // Only the bytes half of the pair is used; the reference's own format decides the
            // upload target.
            val asset = if (preferStableAsset) {
                readStableOrLegacy(reference = reference, mediaKey = mediaKey)
            } else {
                readCanonicalOrLegacy(mediaKey = mediaKey)
            }
            upload(
                reference = reference,
                bytes = asset.first.bytes,
                mimeType = asset.first.mimeType,
                accessToken = accessToken
            )
            return reference
        } catch (error: SupabaseFoodAnalysisImageStorageException) {
            throw error
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            throw SupabaseFoodAnalysisImageStorageException(
                "Supabase Food Analysis image preparation could not complete.",
                error
            )
        }
    }

    // Uses the locally stored stable asset when present; otherwise reads the private image
    // and stores it as the stable asset.
    private suspend fun readStableOrLegacy(
        reference: FoodAnalysisImageStorageReference,
        mediaKey: String
    ): Pair<AppPrivateImageBytes, FoodAnalysisImageFormat> {
        // The local cache key mirrors the remote object's bucket and path, so each analysis object
        // has one local stable copy.
        val stableReference = FoodImageReference.SupabaseStorage(
            bucket = reference.bucket,
            path = reference.path
        )
        val localAsset = localAssetStore.read(stableReference)
        // A cached asset is returned as is; upload still checks its MIME type against the
        // reference format.
        if (localAsset != null) return localAsset to reference.format

        // AVIF references read from the canonical collection, and every other format reads JPEG
        // from the plain food image collection.
        val collection = if (reference.format == FoodAnalysisImageFormat.Avif) {
            AppPrivateImageCollection.CanonicalFoodImages
        } else {
            AppPrivateImageCollection.FoodImages
        }
        val imageFormat = if (reference.format == FoodAnalysisImageFormat.Avif) {
            AppPrivateImageFormat.Avif
        } else {
            AppPrivateImageFormat.Jpeg
        }
        // Any read failure becomes null so it can be reported as a missing asset, but cancellation
        // is rethrown so the coroutine still stops.
        val bytes = runCatching {
            imageReader.read(
                collection = collection,
                key = mediaKey,
                format = imageFormat
            )
        }.onFailure { if (it is CancellationException) throw it }.getOrNull()

        // This IllegalStateException reaches callers wrapped in
        // SupabaseFoodAnalysisImageStorageException by ensureUploadedInternal.
        val storedBytes = bytes ?: throw IllegalStateException(
            "Food image asset does not exist for ${reference.pictureUrl}."
        )
        // The bytes returned by storeIfAbsent are what get uploaded, so an entry already present
        // for this key is the one that is sent.
        return localAssetStore.storeIfAbsent(
            reference = stableReference,
            bytes = storedBytes.bytes,
            mimeType = storedBytes.mimeType
        ) to reference.format
    }

    /**
     * Tries the canonical AVIF image first and falls back to the JPEG; if the JPEG read also
     * fails, that exception propagates and is wrapped by the caller.
     */
    private suspend fun readCanonicalOrLegacy(
        mediaKey: String
    ): Pair<AppPrivateImageBytes, FoodAnalysisImageFormat> {
        return try {
            imageReader.read(
                collection = AppPrivateImageCollection.CanonicalFoodImages,
                key = mediaKey,
                format = AppPrivateImageFormat.Avif
            ) to FoodAnalysisImageFormat.Avif
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            imageReader.read(
                collection = AppPrivateImageCollection.FoodImages,
                key = mediaKey,
                format = AppPrivateImageFormat.Jpeg
            ) to FoodAnalysisImageFormat.Jpeg
        }
    }

    // AVIF when a canonical image can be read, JPEG otherwise.
    private suspend fun legacyFormat(
        mediaKey: String
    ): FoodAnalysisImageFormat {
        // The image bytes are read only to test that they exist and are then discarded.
        return try {
            imageReader.read(
                collection = AppPrivateImageCollection.CanonicalFoodImages,
                key = mediaKey,
                format = AppPrivateImageFormat.Avif
            )
            FoodAnalysisImageFormat.Avif
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            FoodAnalysisImageFormat.Jpeg
        }
    }

    private fun referenceFromPictureUrl(
        ownerUserId: UUID,
        analysisJobId: UUID,
        pictureUrl: String
    ): FoodAnalysisImageStorageReference {
        // Only Supabase Storage references are accepted; any other parsed kind fails the require
        // below.
        val imageReference = FoodImagePath.parse(pictureUrl)
        require(imageReference is FoodImageReference.SupabaseStorage) {
            "Food image outbox reference must be Supabase Storage."
        }
        // The extension is taken after the last dot, ignoring any query, case-insensitively:
        // "u/j.JPG?x=1" gives "jpg", which is JPEG. A path with no dot yields the whole path and
        // is rejected.
        val format = when (
            imageReference.path
                .substringBefore('?')
                .substringAfterLast('.')
                .lowercase(Locale.ROOT)
        ) {
            "avif" -> FoodAnalysisImageFormat.Avif
            "jpg", "jpeg" -> FoodAnalysisImageFormat.Jpeg
            else -> throw IllegalArgumentException(
                "Unsupported Food image outbox format."
            )
        }
        val reference = FoodAnalysisImageStorageReference(
            ownerUserId = ownerUserId,
            analysisJobId = analysisJobId,
            format = format
        )
        // Rebuilding the reference from the user and job IDs and comparing it rejects a URL that
        // names some other user's or job's object.
        require(
            reference.bucket == imageReference.bucket &&
                reference.path == imageReference.path
        ) {
            "Food image outbox reference does not match its analysis identity."
        }
        return reference
    }

    private fun objectExists(
        reference: FoodAnalysisImageStorageReference,
        accessToken: String
    ): Boolean {
        // execute blocks on the IO dispatcher, and use closes the response on every return or
        // throw.
        callFactory.newCall(
            objectRequest(
                reference = reference,
                accessToken = accessToken
            )
        ).execute().use { response ->
            val errorDetails = if (response.isSuccessful) {
                StorageErrorDetails()
            } else {
                parseErrorDetails(response.body.string())
            }
            if (response.isSuccessful) {
                recordExistenceResult(
                    reference = reference,
                    response = response,
                    details = errorDetails,
                    outcome = "exists"
                )
                return true
            }
            // Anything not clearly missing, such as 401, 500 or a 400 with no not-found hint,
            // stops the flow instead of attempting an upload.
            if (!isExplicitMissingObject(response.code, errorDetails)) {
                recordExistenceResult(
                    reference = reference,
                    response = response,
                    details = errorDetails,
                    outcome = "unknown"
                )
                throw SupabaseFoodAnalysisImageStorageException(
                    existenceFailureMessage(response.code, errorDetails)
                )
            }
            recordExistenceResult(
                reference = reference,
                response = response,
                details = errorDetails,
                outcome = "missing"
            )
            return false
        }
    }

    /**
     * 404 always means missing. A 400 means missing only if some detail field signals not-found:
     * {"statusCode":"404"} gives true, while {"error":"InvalidJWT"} gives false.
     */
    private fun isExplicitMissingObject(
        httpStatus: Int,
        details: StorageErrorDetails
    ): Boolean = when {
        httpStatus == 404 -> true
        httpStatus != 400 -> false
        else -> details.values.any(::isNotFoundSignal)
    }

    /**
     * A blank or non-JSON body yields empty details. optString returns "" for absent keys, and
     * takeIf turns that into null.
     */
    private fun parseErrorDetails(body: String): StorageErrorDetails {
        if (body.isBlank()) return StorageErrorDetails()
        val root = runCatching { JSONObject(body) }.getOrNull()
            ?: return StorageErrorDetails()
        return StorageErrorDetails(
            code = root.optString("code").trim().takeIf(String::isNotEmpty),
            statusCode = root.optString("statusCode")
                .trim()
                .takeIf(String::isNotEmpty),
            error = root.optString("error").trim().takeIf(String::isNotEmpty),
            message = root.optString("message")
                .trim()
                .takeIf(String::isNotEmpty)
        )
    }

    /**
     * Exact tokens are compared after lowercasing, and the phrase checks catch free text such as
     * "Object not found".
     */
    private fun isNotFoundSignal(value: String): Boolean {
        val normalized = value.lowercase(Locale.ROOT)
        return normalized == "nosuchkey" ||
            normalized == "not_found" ||
            normalized == "404" ||
            "not found" in normalized ||
            "does not exist" in normalized
    }

    /**
     * Example: 403 with code "x" and message "denied" gives "...failed with HTTP 403 (code=x):
     * denied"; statusCode is never included.
     */
    private fun existenceFailureMessage(
        httpStatus: Int,
        details: StorageErrorDetails
    ): String = buildString {
        append("Supabase Food Analysis image existence check failed with HTTP ")
        append(httpStatus)
        details.code?.let { append(" (code=").append(it).append(')') }
        details.error?.let { append(" (error=").append(it).append(')') }
        details.message?.let { append(": ").append(it) }
    }

    /**
     * Does nothing when no logger was given; only the "unknown" outcome is logged as a warning
     * with a diagnostic message.
     */
    private fun recordExistenceResult(
        reference: FoodAnalysisImageStorageReference,
        response: Response,
        details: StorageErrorDetails,
        outcome: String
    ) {
        diagnosticsLogger?.event(
            category = AppLogCategory.Storage,
            level = if (outcome == "unknown") {
                AppLogLevel.warning
            } else {
                AppLogLevel.debug
            },
            domain = "food-image-storage",
            operation = "existence-check",
            outcome = outcome,
            diagnostic = if (outcome == "unknown") {
                existenceFailureMessage(
                    httpStatus = response.code,
                    details = details
                )
            } else {
                null
            },
            attributes = buildMap {
                // Detail fields may be null, so missing error values appear as null attributes.
                put("request_method", "GET")
                put("bucket", reference.bucket)
                put("storage_path", reference.path)
                put("http_status", response.code.toString())
                put("error_code", details.code)
                put("status_code", details.statusCode)
                put("error", details.error)
                put("message", details.message)
            }
        )
    }

    private fun upload(
        reference: FoodAnalysisImageStorageReference,
        bytes: ByteArray,
        mimeType: String,
        accessToken: String
    ) {
        // An AVIF reference paired with JPEG bytes fails here before any network call, and the
        // failure is wrapped by ensureUploadedInternal.
        require(mimeType == reference.format.mimeType) {
            "Food Analysis image upload MIME must match its Storage format."
        }
        callFactory.newCall(
            uploadRequest(
                reference = reference,
                bytes = bytes,
                mimeType = mimeType,
                accessToken = accessToken
            )
        ).execute().use { response ->
            if (!response.isSuccessful) {
                // Only the HTTP status goes into the message; the error body is not read.
                throw SupabaseFoodAnalysisImageStorageException(
                    "Supabase Food Analysis image upload failed with HTTP ${response.code}."
                )
            }
        }
    }

    /**
     * Uses the authenticated object route, so the existence check is made with the caller's token.
     */
    private fun objectRequest(
        reference: FoodAnalysisImageStorageReference,
        accessToken: String
    ): Request = request(
        path = "storage/v1/object/authenticated/${reference.bucket}/${reference.path}",
        accessToken = accessToken
    ).get().build()

    /**
     * x-upsert false asks Storage not to overwrite an existing object; Cache-Control allows
     * caching for 3600 seconds.
     */
    private fun uploadRequest(
        reference: FoodAnalysisImageStorageReference,
        bytes: ByteArray,
        mimeType: String,
        accessToken: String
    ): Request = request(
        path = "storage/v1/object/${reference.bucket}/${reference.path}",
        accessToken = accessToken
    )
        .header("Cache-Control", "max-age=3600")
        .header("x-upsert", "false")
        .post(bytes.toRequestBody(mimeType.toMediaType()))
        .build()

    /**
     * addPathSegments splits on '/', so the bucket and each part of the object path become
     * separate segments after the base URL.
     */
    private fun request(
        path: String,
        accessToken: String
    ): Request.Builder = Request.Builder()
        .url(configuration.baseUrl().newBuilder().addPathSegments(path).build())
        .header("apikey", configuration.publishableKey)
        .header("Authorization", "Bearer $accessToken")

    /**
     * Holds the optional fields of a Storage error body, each trimmed and null when absent or
     * empty.
     */
    private data class StorageErrorDetails(
        val code: String? = null,
        val statusCode: String? = null,
        val error: String? = null,
        val message: String? = null
    ) {
        // Nulls are dropped, so isNotFoundSignal only sees fields that were actually present.
        val values: List<String>
            get() = listOfNotNull(code, statusCode, error, message)
    }

    private companion object {
        /**
         * Allows only lowercase letters, digits, underscores and hyphens, so a key cannot carry
         * path separators or dots into file lookups.
         */
        val SAFE_MEDIA_KEY = Regex("[a-z0-9_-]+")
    }
}
