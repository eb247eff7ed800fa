/*
 * Describes one scale capture: a required name and kind string, plus optional image paths, weight,
 * capture time and location.
 */
package com.cysarel.app.data.local.entities

import java.time.Instant
import java.util.UUID

data class ScaleCaptureEntity(
    val id: UUID,
    val kindRaw: String,
    val createdAt: Instant,
    val imageLocalPath: String?,
    val thumbnailLocalPath: String?,
    val name: String,
    val weight: Double?,
    val capturedAt: Instant?,
    val captureLocationRaw: String?
)
