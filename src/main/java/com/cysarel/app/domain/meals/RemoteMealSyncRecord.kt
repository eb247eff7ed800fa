/*
 * Holds one meal as exchanged in remote sync, with its foods and optional deletion time;
 * updatedAtRaw defaults to updatedAt as ISO-8601 UTC text.
 */
package com.cysarel.app.domain.meals

import java.time.Instant
import java.time.format.DateTimeFormatter
import java.util.UUID

data class RemoteMealSyncRecord(
    val id: UUID,
    val typeRaw: String,
    val date: Instant,
    val notes: String?,
    val createdAt: Instant,
    val updatedAt: Instant,
    val deletedAt: Instant?,
    val foods: List<RemoteFoodSyncRecord> = emptyList(),
    val updatedAtRaw: String = DateTimeFormatter.ISO_INSTANT.format(updatedAt)
)
