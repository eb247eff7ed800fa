package com.cysarel.app.data.local.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.Instant
import java.util.UUID

/**
 * Keyed by ownerUserId, so each user has at most one cursor row.
 */
@Entity(tableName = "meal_sync_cursors")
data class MealSyncCursorEntity(
    @PrimaryKey
    @ColumnInfo(name = "ownerUserId")
    val ownerUserId: UUID,
    val lastUpdatedAt: Instant,
    val lastId: UUID,
    val lastUpdatedAtRaw: String = "",
    val protocolVersion: Int? = null,
    val changeId: Long? = null,
    val stateRaw: String? = null,
    val lastError: String? = null,
)
