/*
 * Runs a fixture through a simulated resize pipeline using only its metadata. It fits the original
 * within 1600 pixels, then fits that result within 512 for a thumbnail, and derives storage paths
 * from a sanitized id. The bytes are used only for the byte count. With no argument, process uses
 * the companion's default fixture.
 */
package com.cysarel.app.services.image

import kotlin.math.roundToInt

internal class GeneratedImagePipelineService {
    fun process(
        fixture: GeneratedFixtureImage = defaultFixture(),
    ): GeneratedImagePipelineResult {
        val processedDimensions = fitWithin(
            width = fixture.width,
            height = fixture.height,
            maxPixel = GENERATED_IMAGE_PIPELINE_MAX_IMAGE_DIMENSION,
        )
        // The thumbnail is scaled from the processed size, not the original, so 2400x1800 becomes
        // 1600x1200 and then 512x384.
        val thumbnailDimensions = fitWithin(
            width = processedDimensions.width,
            height = processedDimensions.height,
            maxPixel = GENERATED_IMAGE_PIPELINE_THUMBNAIL_MAX_PIXEL,
        )
        // The id is lowercased, each character outside a-z, 0-9, underscore and hyphen becomes a
        // hyphen, and hyphens at the ends are trimmed. So "WORK-002A-fixture" becomes
        // "work-002a-fixture", and an id that trims to nothing falls back to "generated-fixture".
        val safeId = fixture.id
            .lowercase()
            .replace(Regex("[^a-z0-9_-]"), "-")
            .trim('-')
            .ifBlank { "generated-fixture" }
        return GeneratedImagePipelineResult(
            sourceLabel = GeneratedImagePipelineLabels.sourceLabel,
            outputPath = "food_images/$safeId.jpg",
            thumbnailPath = "food_thumbnails/$safeId-thumb.jpg",
            maxImageDimension = GENERATED_IMAGE_PIPELINE_MAX_IMAGE_DIMENSION,
            thumbnailMaxPixel = GENERATED_IMAGE_PIPELINE_THUMBNAIL_MAX_PIXEL,
            originalDimensions = GeneratedImageDimensions(fixture.width, fixture.height),
            processedDimensions = processedDimensions,
            thumbnailDimensions = thumbnailDimensions,
            captureTimeMetadataPlaceholder = "Capture time metadata placeholder: generated fixture timestamp only",
            gpsPolicy = GeneratedImagePipelineLabels.gpsRedactedBeforeUpload,
            noProductionLabels = listOf(
                GeneratedImagePipelineLabels.noCameraX,
                GeneratedImagePipelineLabels.noPhotoPickerLaunch,
                GeneratedImagePipelineLabels.noMediaPermission,
                GeneratedImagePipelineLabels.noUserMediaRead,
                GeneratedImagePipelineLabels.noSupabaseStorageUpload,
                GeneratedImagePipelineLabels.noBackendAnalysisRequest,
                GeneratedImagePipelineLabels.noRoomSchemaChange,
            ),
            byteCount = fixture.byteCount,
        )
    }

    private fun fitWithin(width: Int, height: Int, maxPixel: Int): GeneratedImageDimensions {
        val largestSide = maxOf(width, height)
        // Sizes already within the limit are returned unchanged, so nothing is ever upscaled.
        if (largestSide <= maxPixel) {
            return GeneratedImageDimensions(width, height)
        }
        // Both sides share one scale, which keeps the aspect ratio. For 10000x1 with a limit of
        // 512, the short side rounds to 0, and coerceAtLeast(1) lifts it back to 1.
        val scale = maxPixel.toDouble() / largestSide.toDouble()
        return GeneratedImageDimensions(
            width = (width * scale).roundToInt().coerceAtLeast(1),
            height = (height * scale).roundToInt().coerceAtLeast(1),
        )
    }

    companion object {
        fun defaultFixture(): GeneratedFixtureImage {
            // At 2400x1800 this fixture is larger than both limits, so both resize steps actually
            // scale it; it carries 4096 bytes.
            return GeneratedFixtureImage(
                id = "WORK-002A-fixture",
                bytes = ByteArray(4096) { index -> (index * 31).toByte() },
                width = 2400,
                height = 1800,
            )
        }
    }
}
