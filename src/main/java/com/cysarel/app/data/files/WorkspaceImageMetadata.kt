/*
 * Pulls a photo's capture time and GPS position out of its EXIF data. Each public read wraps an
 * ExifInterface over the raw bytes in runCatching, so unreadable bytes give null instead of
 * throwing. resolveOccurredAt then falls back to the picker time and then the capture start, so it
 * always returns an Instant. readCaptureLocation gives null whenever no usable position exists.
 */
package com.cysarel.app.data.files

import androidx.exifinterface.media.ExifInterface
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Locale

/** Reads when and where a photo was taken from its EXIF data. */
object WorkspaceImageMetadata {
    /** The GPS position as EWKT ("SRID=4326;POINT(lon lat)"), or null when the photo has none. */
    fun readCaptureLocation(bytes: ByteArray): String? =
        runCatching { ExifInterface(bytes.inputStream()).readCaptureLocation() }.getOrNull()

    /** The EXIF capture time; else the picker's asset creation time; else when the capture started. */
    fun resolveOccurredAt(
        bytes: ByteArray,
        captureStartedAt: Instant,
        pickerAssetCreationAt: Instant?,
    ): Instant =
        runCatching { ExifInterface(bytes.inputStream()).readCapturedAt() }.getOrNull()
            ?: pickerAssetCreationAt
            ?: captureStartedAt

    /**
     * DateTimeOriginal is preferred over DateTime, and a blank value counts as missing. When
     * OffsetTimeOriginal is present, the local text and the offset are joined and parsed as an
     * absolute time. If there is no offset, or that parse fails, the local text is read in the
     * device's default zone. Text in neither format gives null.
     */
    internal fun ExifInterface.readCapturedAt(): Instant? {
        val local = (getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL)
            ?: getAttribute(ExifInterface.TAG_DATETIME))
            ?.trim()
            ?.takeIf(String::isNotEmpty)
            ?: return null
        val offset = getAttribute(ExifInterface.TAG_OFFSET_TIME_ORIGINAL)?.trim()
        if (!offset.isNullOrEmpty()) {
            // A malformed offset is ignored here rather than failing, so the zone-less parse below
            // still gets a chance.
            runCatching {
                OffsetDateTime.parse(
                    "$local$offset",
                    DateTimeFormatter.ofPattern("yyyy:MM:dd HH:mm:ssXXX", Locale.US),
                ).toInstant()
            }.getOrNull()?.let { return it }
        }
        return try {
            LocalDateTime.parse(
                local,
                DateTimeFormatter.ofPattern("yyyy:MM:dd HH:mm:ss", Locale.US),
            ).atZone(ZoneId.systemDefault()).toInstant()
        } catch (error: DateTimeParseException) {
            null
        }
    }

    /**
     * Positions that are not finite, or fall outside ±90 latitude or ±180 longitude, give null.
     */
    internal fun ExifInterface.readCaptureLocation(): String? {
        val values = latLong ?: return null
        if (values.size < 2) return null
        val latitude = values[0]
        val longitude = values[1]
        if (
            !latitude.isFinite() ||
            !longitude.isFinite() ||
            latitude < -90.0 ||
            latitude > 90.0 ||
            longitude < -180.0 ||
            longitude > 180.0
        ) {
            return null
        }
        // Longitude is written first because POINT takes x then y. Each value has eight decimals,
        // and Locale.US keeps the dot separator whatever the device locale.
        val longitudeText = "%.8f".format(Locale.US, longitude)
        val latitudeText = "%.8f".format(Locale.US, latitude)
        return "SRID=4326;POINT($longitudeText $latitudeText)"
    }
}
