/*
 * Fixed display strings for the generated image pipeline. All of them are compile-time constants,
 * and the service copies several of them into each result.
 */
package com.cysarel.app.services.image

internal object GeneratedImagePipelineLabels {
    const val title: String = "WORK-002A generated image pipeline"
    const val sourceLabel: String = "Generated fixture only"
    const val noCameraX: String = "No CameraX"
    const val noPhotoPickerLaunch: String = "No Photo Picker launch"
    const val noMediaPermission: String = "No media permission"
    const val noUserMediaRead: String = "No user media read"
    const val noSupabaseStorageUpload: String = "No Supabase Storage upload"
    const val noBackendAnalysisRequest: String = "No backend analysis request"
    const val noRoomSchemaChange: String = "No Room schema change"
    const val metadataPolicy: String = "Metadata policy: preserve capture time, redact GPS by default"
    const val gpsRedactedBeforeUpload: String = "GPS redacted before upload"
    /**
     * This text repeats 512 by hand, so changing GENERATED_IMAGE_PIPELINE_THUMBNAIL_MAX_PIXEL will
     * not update it.
     */
    const val thumbnailMaxPixel: String = "Thumbnail max pixel: 512"
}
