/*
 * Stores Scale mode captures through ScaleCaptureDao, mapping between the domain
 * ScaleCaptureRecord and the Room ScaleCaptureEntity. append builds a record with a fresh random
 * id, the default name and instants cut to whole milliseconds, upserts it and returns that same
 * record without reading it back. delete loads the row first, because the image paths are only
 * known from it, then removes the row before asking the asset store to delete the files. When
 * reading, a blank stored name is shown as "No name".
 */
package com.cysarel.app.data.local

import com.cysarel.app.data.files.ScaleCaptureAssetStore
import com.cysarel.app.data.local.dao.ScaleCaptureDao
import com.cysarel.app.data.local.entities.ScaleCaptureEntity
import com.cysarel.app.domain.scale.ScaleCaptureKind
import com.cysarel.app.domain.scale.ScaleCaptureRecord
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Keeps the Scale mode's photo and reading captures; deleting one also removes its image files. */
class ScaleCaptureRepository(
    private val dao: ScaleCaptureDao,
    private val processor: ScaleCaptureAssetStore,
) {
    /** Newest first, as the workspace scale page lists them. */
    fun observeAll(): Flow<List<ScaleCaptureRecord>> =
        dao.observeAll().map { entities -> entities.map { it.toRecord() } }

    suspend fun append(
        type: ScaleCaptureKind,
        imagePath: String?,
        thumbnailPath: String?,
        measuredWeightGrams: Double?,
        capturedAt: Instant?,
        captureLocation: String?,
        associatedAt: Instant,
    ): ScaleCaptureRecord {
        // createdAt comes from associatedAt, while capturedAt holds the optional time the capture
        // itself reports.
        val record = ScaleCaptureRecord(
            id = UUID.randomUUID(),
            kind = type,
            createdAt = associatedAt.toStoragePrecision(),
            imageLocalPath = imagePath,
            thumbnailLocalPath = thumbnailPath,
            name = ScaleCaptureRecord.DEFAULT_NAME,
            weightGrams = measuredWeightGrams,
            capturedAt = capturedAt?.toStoragePrecision(),
            captureLocation = captureLocation,
        )
        dao.upsert(record.toEntity())
        return record
    }

    /** Returns false for an unknown id. */
    suspend fun delete(id: UUID): Boolean {
        // The row has to be read before it is removed, since its paths are needed for the file
        // cleanup.
        val record = dao.findById(id)?.toRecord() ?: return false
        dao.delete(id)
        val imagePath = record.imageLocalPath
        val thumbnailPath = record.thumbnailLocalPath
        // The asset store is called only when both an image and a thumbnail path are recorded.
        if (imagePath != null && thumbnailPath != null) processor.delete(imagePath, thumbnailPath)
        return true
    }
}

/**
 * This truncates to milliseconds, so 12:00:00.123456789Z becomes 12:00:00.123Z. The record
 * returned by append then carries the same millisecond value that was written.
 */
private fun java.time.Instant.toStoragePrecision(): java.time.Instant =
    java.time.Instant.ofEpochMilli(toEpochMilli())

private fun ScaleCaptureRecord.toEntity(): ScaleCaptureEntity = ScaleCaptureEntity(
    id = id,
    kindRaw = kind.rawValue,
    createdAt = createdAt,
    imageLocalPath = imageLocalPath,
    thumbnailLocalPath = thumbnailLocalPath,
    name = name,
    weight = weightGrams,
    capturedAt = capturedAt,
    captureLocationRaw = captureLocation,
)

private fun ScaleCaptureEntity.toRecord(): ScaleCaptureRecord = ScaleCaptureRecord(
    id = id,
    kind = ScaleCaptureKind.fromRawValue(kindRaw),
    createdAt = createdAt,
    imageLocalPath = imageLocalPath,
    thumbnailLocalPath = thumbnailLocalPath,
    name = name.ifBlank { "No name" },
    weightGrams = weight,
    capturedAt = capturedAt,
    captureLocation = captureLocationRaw,
)
