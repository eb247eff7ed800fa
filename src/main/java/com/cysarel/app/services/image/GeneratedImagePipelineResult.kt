/*
 * Carries what one pipeline run reports: the source label, derived storage paths, the limits
 * applied, the dimensions at each resize stage, policy strings and the fixture's byte count.
 */
package com.cysarel.app.services.image

data class GeneratedImagePipelineResult(
    val sourceLabel: String,
    val outputPath: String,
    val thumbnailPath: String,
    val maxImageDimension: Int,
    val thumbnailMaxPixel: Int,
    val originalDimensions: GeneratedImageDimensions,
    val processedDimensions: GeneratedImageDimensions,
    val thumbnailDimensions: GeneratedImageDimensions,
    val captureTimeMetadataPlaceholder: String,
    val gpsPolicy: String,
    val noProductionLabels: List<String>,
    val byteCount: Int,
)
