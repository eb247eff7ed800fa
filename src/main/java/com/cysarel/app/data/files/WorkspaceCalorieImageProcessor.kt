/*
 * Turns a camera photo into a square JPEG preview for AI analysis and a square AVIF for canonical
 * storage, keeping the unmodified source bytes in app-private storage. process stores the source
 * and then builds the preview, prepareAiPreviewFromStoredSource rebuilds the preview from that
 * stored source, and prepareCanonicalAvif either reuses a valid stored AVIF or derives one from
 * the source or the stored JPEG. Both outputs pass through the same decode, EXIF orientation,
 * center-crop and resize steps. All work runs on Dispatchers.Default. Failures reach callers as
 * WorkspaceCalorieImageProcessingException, while cancellation propagates unchanged.
 */
package com.cysarel.app.data.files

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.math.round
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WorkspaceCalorieImageProcessor(
    private val writer: AppPrivateImageWriter,
    private val reader: AppPrivateImageReader,
    private val roots: CalbankFileRoots,
    private val avifCodec: AvifImageCodec
) {
    /**
     * Convenience wiring from an Android Context; only the file roots receive the application
     * context.
     */
    internal constructor(context: Context) : this(
        AppPrivateImageWriter(context),
        AppPrivateImageReader(context),
        CalbankFileRoots(context.applicationContext),
        AwxkeeAvifImageCodec()
    )

    suspend fun process(source: File, key: String): WorkspaceCalorieProcessedImage =
        withContext(Dispatchers.Default) {
            try {
                require(source.isFile) { "Workspace camera source does not exist." }
                // Keys become file names, so only lowercase letters, digits, underscores and
                // hyphens are accepted, which excludes dots and path separators.
                require(SAFE_KEY.matches(key)) { "Workspace image key must be safe." }
                val originalBytes = source.readBytes()
                // An empty file is rejected here, before anything is written to storage.
                if (originalBytes.isEmpty()) {
                    throw IllegalArgumentException("Workspace camera source is empty.")
                }
                // The raw bytes are stored before decoding, so the source stays on disk even if
                // preview preparation below fails.
                writer.write(
                    AppPrivateImageCollection.AnalysisSources,
                    key,
                    originalBytes,
                    AppPrivateImageFormat.Source
                )
                prepareAiPreview(originalBytes, key)
            } catch (error: WorkspaceCalorieImageProcessingException) {
                throw error
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                throw WorkspaceCalorieImageProcessingException(
                    "Workspace calorie image could not be processed.",
                    error
                )
            }
        }

    suspend fun prepareAiPreviewFromStoredSource(
        key: String
    ): WorkspaceCalorieProcessedImage = withContext(Dispatchers.Default) {
        try {
            require(SAFE_KEY.matches(key)) { "Workspace image key must be safe." }
            val originalBytes = reader.read(
                AppPrivateImageCollection.AnalysisSources,
                key,
                AppPrivateImageFormat.Source
            )
            prepareAiPreview(originalBytes.bytes, key)
        } catch (error: WorkspaceCalorieImageProcessingException) {
            throw error
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            throw WorkspaceCalorieImageProcessingException(
                "Workspace AI preview could not be restored.",
                error
            )
        }
    }

    suspend fun prepareCanonicalAvif(
        sourceKey: String,
        canonicalKey: String
    ): WorkspaceCalorieCanonicalImage = withContext(Dispatchers.Default) {
        try {
            require(SAFE_KEY.matches(sourceKey)) { "Workspace source key must be safe." }
            require(SAFE_KEY.matches(canonicalKey)) { "Canonical image key must be safe." }
            // A stored, valid AVIF is returned without re-encoding; this result carries no
            // captureLocation, unlike a freshly derived one.
            readExistingCanonical(canonicalKey)?.let { return@withContext it }
            val original = readSourceForDerivation(sourceKey)
            val decoded = decodeOrThrow(original.bytes)
            val oriented = orient(decoded, original.bytes)
            val squared = centerCrop(oriented)
            val normalized = resize(squared, evenForAvif = true)
            // A second pass is made only if the first exceeds 140,000 bytes. For example, a
            // 150,000-byte first pass retries at quality 53, and a 200,000-byte one at 48.
            var avif = avifCodec.encode(normalized, STORAGE_AVIF_QUALITY)
            if (avif.size > STORAGE_AVIF_RETRY_THRESHOLD_BYTES) {
                avif = avifCodec.encode(
                    normalized,
                    storageAvifRetryQuality(avif.size)
                )
            }
            // 3,145,728 bytes is 3 MiB. The limit is checked after any retry, so an oversized
            // result fails instead of being stored.
            require(avif.isNotEmpty() && avif.size <= 3_145_728) {
                "Canonical AVIF payload is empty or exceeds the upload limit."
            }
            writer.write(
                AppPrivateImageCollection.CanonicalFoodImages,
                canonicalKey,
                avif,
                AppPrivateImageFormat.Avif
            )
            // The returned path is built from the canonical root and the key with an .avif suffix,
            // with roots.ensure() supplying the directory.
            val avifFile = File(
                roots.ensure().canonicalFoodImages,
                "$canonicalKey.avif"
            )
            WorkspaceCalorieCanonicalImage(
                key = canonicalKey,
                filePath = avifFile.absolutePath,
                payload = avif,
                captureLocation = WorkspaceImageMetadata.readCaptureLocation(
                    original.bytes
                )
            )
        } catch (error: WorkspaceCalorieImageProcessingException) {
            throw error
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            throw WorkspaceCalorieImageProcessingException(
                "Canonical Food image could not be prepared.",
                error
            )
        }
    }

    /**
     * Any failure, whether a missing file, a read error or non-AVIF bytes, yields null, which
     * makes the caller derive a new image.
     */
    private suspend fun readExistingCanonical(key: String): WorkspaceCalorieCanonicalImage? =
        runCatching {
            val bytes = reader.read(
                AppPrivateImageCollection.CanonicalFoodImages,
                key,
                AppPrivateImageFormat.Avif
            )
            require(avifCodec.isAvif(bytes.bytes)) {
                "Existing canonical image is not AVIF."
            }
            WorkspaceCalorieCanonicalImage(
                key = key,
                filePath = File(roots.ensure().canonicalFoodImages, "$key.avif")
                    .absolutePath,
                payload = bytes.bytes
            )
        }.getOrNull()

    // Falls back to the stored JPEG food image when no analysis source is available.
    private suspend fun readSourceForDerivation(sourceKey: String): AppPrivateImageBytes =
        runCatching {
            // Any failure reading the analysis source switches to the FoodImages JPEG. If that
            // read also fails, its exception propagates and is wrapped by the caller.
            reader.read(
                AppPrivateImageCollection.AnalysisSources,
                sourceKey,
                AppPrivateImageFormat.Source
            )
        }.getOrElse {
            reader.read(
                AppPrivateImageCollection.FoodImages,
                sourceKey,
                AppPrivateImageFormat.Jpeg
            )
        }

    /**
     * Shared by process and prepareAiPreviewFromStoredSource. The JPEG goes to WorkspaceDrafts;
     * sourcePath is computed from the key whether or not this call stored the source.
     */
    private suspend fun prepareAiPreview(
        sourceBytes: ByteArray,
        key: String
    ): WorkspaceCalorieProcessedImage {
        val decoded = decodeOrThrow(sourceBytes)
        val oriented = orient(decoded, sourceBytes)
        val squared = centerCrop(oriented)
        val normalized = resize(squared, evenForAvif = false)
        val jpeg = encodeJpeg(normalized)
        writer.write(
            AppPrivateImageCollection.WorkspaceDrafts,
            key,
            jpeg,
            AppPrivateImageFormat.Jpeg
        )
        return WorkspaceCalorieProcessedImage(
            key = key,
            sourcePath = File(
                roots.ensure().analysisSources,
                "$key.source"
            ).absolutePath,
            displayPath = File(
                roots.ensure().workspaceDrafts,
                "$key.jpg"
            ).absolutePath,
            payload = jpeg
        )
    }

    private fun decodeOrThrow(bytes: ByteArray): Bitmap {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // Bounds-only decoding reads the dimensions without allocating pixels, so the sample size
        // can be chosen before the full decode. A non-positive size means the bytes are not a
        // decodable image.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw WorkspaceCalorieImageProcessingException(
                "Workspace camera image could not be decoded."
            )
        }
        val options = BitmapFactory.Options().apply {
            // For example, a 4000x3000 photo gets sample 2 and decodes at about 2000x1500.
            inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight)
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
            ?: throw WorkspaceCalorieImageProcessingException(
                "Workspace camera image could not be decoded."
            )
    }

    /**
     * Orientation is read from the original bytes because the decoded bitmap carries no EXIF data.
     */
    private fun orient(source: Bitmap, bytes: ByteArray): Bitmap =
        WorkspaceImageOrientation.apply(
            source,
            WorkspaceImageOrientation.readExifOrientation(bytes)
        )

    /**
     * Keeps the largest centered square. For example, 2000x1500 gives edge 1500 with x offset 250
     * and y offset 0.
     */
    private fun centerCrop(source: Bitmap): Bitmap {
        val edge = minOf(source.width, source.height)
        return Bitmap.createBitmap(
            source,
            (source.width - edge) / 2,
            (source.height - edge) / 2,
            edge,
            edge
        )
    }

    /**
     * The source is already square, so width alone sets the target. For example, 1500 becomes
     * 1080. With evenForAvif, 1001 becomes 1000 and an edge of 1 becomes 0, which fails the
     * require.
     */
    private fun resize(source: Bitmap, evenForAvif: Boolean): Bitmap {
        val unevenTarget = minOf(source.width, MAX_PIXEL)
        val targetSize = if (evenForAvif) {
            unevenTarget - unevenTarget % 2
        } else {
            unevenTarget
        }
        require(targetSize > 0) {
            "Image dimensions must remain positive after normalization."
        }
        // An image already at the target size is returned as the same bitmap, without copying.
        return if (source.width == targetSize) {
            source
        } else {
            Bitmap.createScaledBitmap(source, targetSize, targetSize, true)
        }
    }

    private fun encodeJpeg(bitmap: Bitmap): ByteArray {
        // If compress returns false, check throws IllegalStateException, which the public methods
        // wrap. The size limit matches the 3 MiB AVIF limit.
        ByteArrayOutputStream().use { output ->
            check(
                bitmap.compress(
                    Bitmap.CompressFormat.JPEG,
                    JPEG_QUALITY,
                    output
                )
            ) { "Workspace calorie image could not be encoded." }
            val payload = output.toByteArray()
            if (payload.isEmpty() || payload.size > 3_145_728) {
                throw WorkspaceCalorieImageProcessingException(
                    "Workspace calorie image exceeds the payload limit."
                )
            }
            return payload
        }
    }

    /**
     * Doubles the sample until both scaled dimensions are at most 2160, so the result is always a
     * power of two.
     */
    private fun sampleSize(width: Int, height: Int): Int {
        var sample = 1
        while (
            width / sample > MAX_DECODE_PIXEL ||
            height / sample > MAX_DECODE_PIXEL
        ) {
            sample *= 2
        }
        return sample
    }

    // Lowers the AVIF quality in proportion to how far the first pass overshot the target size.
    private fun storageAvifRetryQuality(firstPassBytes: Int): Int {
        // Bytes are divided by 1000, so 140,000 bytes equals the 140.0 trigger exactly.
        val firstPassKilobytes = firstPassBytes / 1000.0
        // Since the caller retries only above 140,000 bytes, this early return covers direct calls
        // at or below the trigger.
        if (firstPassKilobytes <= STORAGE_AVIF_RETRY_TRIGGER_KILOBYTES) {
            return STORAGE_AVIF_QUALITY
        }
        val byteDelta = firstPassKilobytes - STORAGE_AVIF_RETRY_TARGET_KILOBYTES
        // For example, 150 kB gives a delta of 30 over 4.5, a reduction of about 6.67, and a
        // quality of 53.33 that rounds to 53.
        val proportionalReduction = byteDelta /
            (firstPassKilobytes * STORAGE_AVIF_RETRY_SLOPE)
        val retryQuality =
            STORAGE_AVIF_QUALITY - proportionalReduction
        // The clamp to 48..58 keeps any retry below the first-pass quality of 60.
        return round(retryQuality)
            .toInt()
            .coerceIn(
                STORAGE_AVIF_RETRY_MINIMUM_QUALITY,
                STORAGE_AVIF_RETRY_MAXIMUM_QUALITY
            )
    }

    private companion object {
        /**
         * Matches the whole key, since Regex.matches requires a full match, and rejects the empty
         * string.
         */
        val SAFE_KEY = Regex("[a-z0-9_-]+")
        const val MAX_PIXEL = 1080
        const val MAX_DECODE_PIXEL = 2160
        const val JPEG_QUALITY = 50
        const val STORAGE_AVIF_QUALITY = 60
        /**
         * STORAGE_AVIF_RETRY_THRESHOLD_BYTES and the trigger in kilobytes describe the same 140 kB
         * boundary in different units and must change together.
         */
        const val STORAGE_AVIF_RETRY_THRESHOLD_BYTES = 140_000
        const val STORAGE_AVIF_RETRY_TRIGGER_KILOBYTES = 140.0
        const val STORAGE_AVIF_RETRY_TARGET_KILOBYTES = 120.0
        const val STORAGE_AVIF_RETRY_SLOPE = 0.03
        const val STORAGE_AVIF_RETRY_MINIMUM_QUALITY = 48
        const val STORAGE_AVIF_RETRY_MAXIMUM_QUALITY = 58
    }
}
