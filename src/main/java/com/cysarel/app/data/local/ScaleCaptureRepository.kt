package com.cysarel.app.data.local

import com.cysarel.app.data.local.entities.ScaleCaptureEntity
import com.cysarel.app.domain.scale.ScaleCaptureKind
import com.cysarel.app.domain.scale.ScaleCaptureRecord

private fun java.time.Instant.toStoragePrecision(): java.time.Instant =
    java.time.Instant.ofEpochMilli(toEpochMilli())

/**
 * weightGrams maps to the weight column, and kind is stored as its raw value.
 */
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

/**
 * A blank stored name reads back as "No name", so a blank name does not survive a round trip.
 */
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
