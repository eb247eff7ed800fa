/*
 * Keeps one meal sync cursor row per owner in Room and turns it into the domain cursor for
 * callers. read maps the stored row and demotes untrusted rows to RebuildRequired. advance only
 * moves a Valid protocol-1 cursor forward. requireRebuild flags the row and records a reason.
 * checkpoint writes a position with no checks, and it is the one method here that clears
 * RebuildRequired. Each write reads the existing row and upserts it inside one transaction.
 */
package com.cysarel.app.data.local

import androidx.room.withTransaction
import com.cysarel.app.data.local.entities.MealSyncCursorEntity
import com.cysarel.app.domain.meals.MealCanonicalCursor
import com.cysarel.app.domain.meals.MealCanonicalCursorState
import com.cysarel.app.domain.meals.MealSyncCursor
import java.util.UUID

class MealCanonicalCursorRepository(
    private val database: CalbankDatabase,
) {
    suspend fun read(ownerUserId: UUID): MealCanonicalCursor {
        // With no stored row, the owner starts from the initial cursor. Null columns become 0, and
        // an unrecognised state becomes RebuildRequired.
        val row = database.mealSyncDao().cursorFor(ownerUserId)
            ?: return MealCanonicalCursor.initial
        return MealCanonicalCursor(
            protocolVersion = row.protocolVersion ?: 0,
            changeId = row.changeId ?: 0L,
            state = MealCanonicalCursorState.fromStorageValue(row.stateRaw) ?: MealCanonicalCursorState.RebuildRequired,
        ).let { cursor ->
            // A cursor stored under another protocol version cannot be trusted as valid.
            if (cursor.protocolVersion != 1 && cursor.state == MealCanonicalCursorState.Valid) {
                cursor.copy(state = MealCanonicalCursorState.RebuildRequired)
            } else {
                cursor
            }
        }
    }

    suspend fun advance(
        ownerUserId: UUID,
        position: Long,
    ) {
        require(position >= 0) { "Meal sync position must not be negative." }
        // The transaction keeps the read, the checks and the upsert together, so a concurrent
        // write cannot slip between them.
        database.withTransaction {
            val dao = database.mealSyncDao()
            val existing = dao.cursorFor(ownerUserId)
            // A missing row passes this check because null never equals a storage value, so the
            // first advance creates the row.
            require(existing?.stateRaw != MealCanonicalCursorState.RebuildRequired.storageValue) {
                "Meal sync cursor requires a snapshot before advancing."
            }
            // A null protocol version, as on a new or never-versioned row, is accepted.
            if (existing?.protocolVersion != null && existing.protocolVersion != 1) {
                throw IllegalArgumentException("Meal sync protocol version requires a snapshot.")
            }
            val currentPosition = existing?.changeId ?: 0L
            // Staying at the same position is allowed: from 10, advancing to 10 succeeds and
            // advancing to 9 throws.
            require(position >= currentPosition) { "Meal sync cursor cannot move backwards." }
            dao.upsertCursor(
                (existing ?: initialRow(ownerUserId)).copy(
                    protocolVersion = 1,
                    changeId = position,
                    stateRaw = MealCanonicalCursorState.Valid.storageValue,
                    lastError = null,
                ),
            )
        }
    }

    suspend fun requireRebuild(
        ownerUserId: UUID,
        reason: String,
    ) {
        database.withTransaction {
            val dao = database.mealSyncDao()
            // Creating the row when it is missing means the rebuild flag persists even for an
            // owner with no cursor yet. The protocol version and changeId are kept as they were.
            val existing = dao.cursorFor(ownerUserId) ?: initialRow(ownerUserId)
            dao.upsertCursor(
                existing.copy(
                    stateRaw = MealCanonicalCursorState.RebuildRequired.storageValue,
                    lastError = reason.take(160),
                ),
            )
        }
    }

    /**
     * This skips the state, protocol and backwards checks that advance enforces, so a snapshot can
     * set any non-negative position, including a lower one.
     */
    suspend fun checkpoint(ownerUserId: UUID, position: Long) {
        require(position >= 0) { "Meal sync checkpoint must not be negative." }
        database.withTransaction {
            val dao = database.mealSyncDao()
            val existing = dao.cursorFor(ownerUserId)
            dao.upsertCursor(
                (existing ?: initialRow(ownerUserId)).copy(
                    protocolVersion = 1,
                    changeId = position,
                    stateRaw = MealCanonicalCursorState.Valid.storageValue,
                    lastError = null,
                ),
            )
        }
    }

    /**
     * Fills only the owner and the last-seen timestamp and id fields from MealSyncCursor.initial,
     * and callers then set the cursor fields with copy.
     */
    private fun initialRow(ownerUserId: UUID): MealSyncCursorEntity {
        val initial = MealSyncCursor.initial
        return MealSyncCursorEntity(
            ownerUserId = ownerUserId,
            lastUpdatedAt = initial.updatedAt,
            lastId = initial.id,
            lastUpdatedAtRaw = initial.updatedAtRaw,
        )
    }
}
