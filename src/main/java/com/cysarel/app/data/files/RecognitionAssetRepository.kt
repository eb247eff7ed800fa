/*
 * Keeps three app-private files per source image: the stored source bytes, a JPEG preview and an
 * AVIF canonical image, all named by an identity computed from the source bytes. prepare checks
 * and reads a source file, then, under a mutex for that identity, stores the source, makes or
 * reuses the preview, makes or reuses the canonical image, and returns their paths.
 * prepareFromStoredSource does the same from an already stored source, and delete removes all
 * three under the same lock. A stored file that fails its format check is deleted and rebuilt by
 * the processor. Other failures, except cancellation, are wrapped in
 * RecognitionAssetPreparationException.
 */
package com.cysarel.app.data.files

import android.content.Context
import android.graphics.BitmapFactory
import com.cysarel.app.domain.analysis.NormalizedSourceMediaIdentity
import com.cysarel.app.domain.analysis.RecognitionAsset
import com.cysarel.app.domain.analysis.RecognitionAssetKind
import com.cysarel.app.domain.analysis.RecognitionSourceIdentity
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class RecognitionAssetRepository(
    private val reader: AppPrivateImageReader,
    private val writer: AppPrivateImageWriter,
    private val processor: WorkspaceCalorieImageProcessor,
    private val roots: CalbankFileRoots,
    private val avifCodec: AvifImageCodec,
) : RecognitionAssetLifecycle {

    /**
     * Passes the application context to every collaborator, so none of them keeps a shorter-lived
     * context such as an Activity.
     */
    constructor(context: Context) : this(
        reader = AppPrivateImageReader(context.applicationContext),
        writer = AppPrivateImageWriter(context.applicationContext),
        processor = WorkspaceCalorieImageProcessor(context.applicationContext),
        roots = CalbankFileRoots(context.applicationContext),
        avifCodec = AwxkeeAvifImageCodec(),
    )

    private val locks = ConcurrentHashMap<String, Mutex>()
    /**
     * Counts the callers holding or waiting on each key's mutex. It is only changed inside a
     * locks.compute or computeIfPresent call for the same key, so the count and the mutex entry
     * change together.
     */
    private val lockUsers = ConcurrentHashMap<String, Int>()

    suspend fun prepare(source: File): RecognitionPreparedAssets = withContext(Dispatchers.Default) {
        try {
            require(source.isFile) { "Recognition source media does not exist." }
            val bytes = source.readBytes()
            require(bytes.isNotEmpty()) { "Recognition source media is empty." }
            // Source media is limited to 20 MiB.
            require(bytes.size <= 20_971_520) { "Recognition source media exceeds its size limit." }
            // The identity comes from the bytes just read, not from the file path.
            val identity = NormalizedSourceMediaIdentity.fromBytes(bytes)
            withIdentityLock(identity.value) {
                // Order matters: the source is stored first, then the preview is made from the
                // given file, then the canonical image is made. All three run inside one lock, so
                // a concurrent delete or prepare of the same identity cannot interleave with them.
                ensureSource(identity.value, bytes)
                ensurePreview(source, identity.value)
                ensureCanonical(identity.value)
                assets(identity, WorkspaceImageMetadata.readCaptureLocation(bytes))
            }
        } catch (error: RecognitionAssetPreparationException) {
            throw error
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            throw RecognitionAssetPreparationException("Recognition assets could not be prepared.", error)
        }
    }

    /**
     * No new source bytes arrive here, so the source step is skipped. A missing or unreadable
     * stored source makes reader.read fail, and that failure is wrapped.
     */
    override suspend fun prepareFromStoredSource(identity: NormalizedSourceMediaIdentity): RecognitionPreparedAssets =
        withContext(Dispatchers.Default) {
            try {
                withIdentityLock(identity.value) {
                    val source = reader.read(
                        AppPrivateImageCollection.AnalysisSources,
                        identity.value,
                        AppPrivateImageFormat.Source,
                    )
                    ensurePreviewFromStoredSource(identity.value)
                    ensureCanonical(identity.value)
                    assets(identity, WorkspaceImageMetadata.readCaptureLocation(source.bytes))
                }
            } catch (error: RecognitionAssetPreparationException) {
                throw error
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                throw RecognitionAssetPreparationException("Stored recognition assets could not be restored.", error)
            }
        }

    /**
     * Returns the result of the last call only, the AVIF delete, so the Boolean says nothing about
     * the other two files.
     */
    override suspend fun delete(identity: NormalizedSourceMediaIdentity): Boolean = withContext(Dispatchers.IO) {
        withIdentityLock(identity.value) {
            writer.delete(AppPrivateImageCollection.AnalysisSources, identity.value, AppPrivateImageFormat.Source)
            writer.delete(AppPrivateImageCollection.WorkspaceDrafts, identity.value, AppPrivateImageFormat.Jpeg)
            writer.delete(
                AppPrivateImageCollection.CanonicalFoodImages,
                identity.value,
                AppPrivateImageFormat.Avif,
            )
        }
    }

    /**
     * Serialises work per identity. The map entry is removed only when the last caller holding or
     * waiting on its mutex leaves, so callers of one identity always share one mutex, and the map
     * does not grow by one entry per identity ever seen.
     */
    private suspend fun <T> withIdentityLock(key: String, block: suspend () -> T): T {
        // The count is raised inside compute, so a caller leaving at the same moment cannot remove
        // the mutex between this lookup and the increment. Example: A enters (count 1) and B
        // enters (count 2, same mutex). A leaves (count 1, entry kept). B leaves, the count drops
        // to 0 and both entries are removed.
        val mutex = locks.compute(key) { _, current ->
            lockUsers.merge(key, 1) { count, delta -> count + delta }
            current ?: Mutex()
        }!!
        return try {
            mutex.withLock { block() }
        } finally {
            locks.computeIfPresent(key) { _, current ->
                val remaining = lockUsers.merge(key, -1) { count, delta -> (count + delta).takeIf { it > 0 } }
                if (remaining == null) null else current
            }
        }
    }

    private suspend fun ensureSource(key: String, bytes: ByteArray) {
        // A read that throws is treated the same as a missing file.
        val existing = runCatching {
            reader.read(AppPrivateImageCollection.AnalysisSources, key, AppPrivateImageFormat.Source)
        }.getOrNull()
        when {
            existing == null -> {
                // Clears any partial file before writing the new one.
                writer.delete(AppPrivateImageCollection.AnalysisSources, key, AppPrivateImageFormat.Source)
                writer.write(AppPrivateImageCollection.AnalysisSources, key, bytes, AppPrivateImageFormat.Source)
            }
            // Identical bytes are already stored, so nothing is written. Different bytes under the
            // same key are rejected rather than overwritten.
            existing.bytes.contentEquals(bytes) -> Unit
            else -> throw RecognitionAssetPreparationException("Recognition source identity points to different bytes.")
        }
    }

    /**
     * Reuses the stored preview only if it decodes as a JPEG. Otherwise the preview is rebuilt
     * from the original file and read back, and a failed read propagates.
     */
    private suspend fun ensurePreview(source: File, key: String): AppPrivateImageBytes {
        val existing = validPreview(key)
        if (existing != null) {
            return existing
        }
        writer.delete(AppPrivateImageCollection.WorkspaceDrafts, key, AppPrivateImageFormat.Jpeg)
        processor.process(source, key)
        return reader.read(AppPrivateImageCollection.WorkspaceDrafts, key, AppPrivateImageFormat.Jpeg)
    }

    private suspend fun ensurePreviewFromStoredSource(key: String): AppPrivateImageBytes {
        val existing = validPreview(key)
        if (existing != null) {
            return existing
        }
        writer.delete(AppPrivateImageCollection.WorkspaceDrafts, key, AppPrivateImageFormat.Jpeg)
        // Same rebuild as ensurePreview, but the processor works from the stored source instead of
        // a file passed in.
        processor.prepareAiPreviewFromStoredSource(key)
        return reader.read(AppPrivateImageCollection.WorkspaceDrafts, key, AppPrivateImageFormat.Jpeg)
    }

    private suspend fun validPreview(key: String): AppPrivateImageBytes? =
        runCatching {
            reader.read(AppPrivateImageCollection.WorkspaceDrafts, key, AppPrivateImageFormat.Jpeg)
        }.getOrNull()?.takeIf { isValidJpeg(it.bytes) }

    /**
     * Reuses the stored canonical image only if the codec recognises it as AVIF. Otherwise it is
     * deleted, rebuilt from the key and read back.
     */
    private suspend fun ensureCanonical(key: String): AppPrivateImageBytes {
        val existing = runCatching {
            reader.read(AppPrivateImageCollection.CanonicalFoodImages, key, AppPrivateImageFormat.Avif)
        }.getOrNull()
        if (existing != null && avifCodec.isAvif(existing.bytes)) {
            return existing
        }
        writer.delete(AppPrivateImageCollection.CanonicalFoodImages, key, AppPrivateImageFormat.Avif)
        processor.prepareCanonicalAvif(key, key)
        return reader.read(AppPrivateImageCollection.CanonicalFoodImages, key, AppPrivateImageFormat.Avif)
    }

    private fun assets(identity: NormalizedSourceMediaIdentity, captureLocation: String?): RecognitionPreparedAssets {
        val key = identity.value
        // roots.ensure() supplies the three directories. The returned paths are built from them
        // and the key, and are not checked for existence here.
        val status = roots.ensure()
        return RecognitionPreparedAssets(
            sourceIdentity = identity,
            source = asset(RecognitionAssetKind.Source, key, AppPrivateImageFormat.Source, status.analysisSources),
            aiPreview = asset(RecognitionAssetKind.AiPreview, key, AppPrivateImageFormat.Jpeg, status.workspaceDrafts),
            canonical = asset(RecognitionAssetKind.Canonical, key, AppPrivateImageFormat.Avif, status.canonicalFoodImages),
            captureLocation = captureLocation,
        )
    }

    /**
     * Every asset of one identity shares the same key as its source identity and media key. The
     * file name is the key, a dot and the format's extension, inside the given root.
     */
    private fun asset(
        kind: RecognitionAssetKind,
        key: String,
        format: AppPrivateImageFormat,
        root: File,
    ) = RecognitionAsset(
        sourceIdentity = RecognitionSourceIdentity(key),
        kind = kind,
        mediaKey = key,
        fileName = "$key.${format.extension}",
        mimeType = format.mimeType,
        localPath = File(root, "$key.${format.extension}").absolutePath,
    )

    /**
     * Needs at least 3 bytes starting FF D8 FF, the JPEG start-of-image marker followed by another
     * marker. Only then does it decode the bounds without pixels, and it accepts the bytes only if
     * both width and height are positive. Shorter input returns false without decoding.
     */
    private fun isValidJpeg(bytes: ByteArray): Boolean =
        bytes.size >= 3 &&
            bytes[0] == 0xFF.toByte() &&
            bytes[1] == 0xD8.toByte() &&
            bytes[2] == 0xFF.toByte() &&
        BitmapFactory.Options()
            .apply { inJustDecodeBounds = true }
            .also { BitmapFactory.decodeByteArray(bytes, 0, bytes.size, it) }
            .let { it.outWidth > 0 && it.outHeight > 0 }
}
