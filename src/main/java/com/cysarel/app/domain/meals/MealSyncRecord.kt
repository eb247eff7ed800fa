package com.cysarel.app.domain.meals

import java.time.Instant
import java.time.format.DateTimeFormatter
import java.util.UUID

/**
 * The domain record the sync boundary inspects before it can merge or advance a cursor.
 */
data class MealSyncRecord<out T>(
    val id: UUID,
    val updatedAt: Instant,
    val deletedAt: Instant?,
    val payload: T,
    /**
     * Exact backend timestamp as received. Cursor advancement uses this value,
     * not a reconstruction from [updatedAt].
     */
    val updatedAtRaw: String = DateTimeFormatter.ISO_INSTANT.format(updatedAt),
)
