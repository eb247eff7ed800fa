package com.cysarel.app.domain.meals

import java.time.Duration
import java.time.Instant
import java.time.format.DateTimeFormatter
import java.util.UUID

data class MealSyncCursor(
    val updatedAt: Instant,
    val id: UUID,
    /**
     * Exact persisted backend timestamp, kept as the request boundary.
     * Defaults to the ISO-8601 form of [updatedAt].
     */
    val updatedAtRaw: String = DateTimeFormatter.ISO_INSTANT.format(updatedAt),
) {
    fun withOverlap(overlap: Duration): MealSyncCursor {
        require(!overlap.isNegative) { "Sync cursor overlap must not be negative." }
        // Rewinding resets the id to minimumId, so all records at the rewound instant are fetched
        // again; updatedAtRaw becomes that instant's ISO form.
        return if (overlap.isZero) this else MealSyncCursor(updatedAt.minus(overlap), minimumId)
    }

    companion object {
        val minimumId = UUID(0, 0)

        /** Cursor at the epoch with the lowest id, so every record follows it. */
        val initial = MealSyncCursor(Instant.EPOCH, minimumId)
    }
}
