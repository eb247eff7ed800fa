/*
 * Defines the Room table row for one photo in a workspace draft, keyed by a UUID and holding local
 * image and thumbnail paths, an optional weight with its source, capture time and stability flag,
 * plus an order index.
 */
package com.cysarel.app.data.local.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.Instant
import java.util.UUID

/**
 * Fields from sourceIdentity on carry Kotlin defaults, so callers may leave them out, but Room
 * still maps each one to its own column.
 */
@Entity(tableName = "workspace_draft_photos")
data class WorkspaceDraftPhotoEntity(
    @PrimaryKey
    val id: UUID,
    val createdAt: Instant,
    val imageLocalPath: String,
    val thumbnailLocalPath: String,
    val weight: Double?,
    val modeRawValue: String,
    val ingredientNameOverride: String?,
    val captureSourceRawValue: String?,
    val sourceIdentity: String = "",
    val occurredAt: Instant = Instant.EPOCH,
    val orderIndex: Int = 0,
    val weightSourceRawValue: String? = null,
    val weightCapturedAt: Instant? = null,
    val weightStable: Boolean = false,
)
