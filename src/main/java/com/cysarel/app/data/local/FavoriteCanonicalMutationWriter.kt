/*
 * Records a favourite toggle locally and queues it for sync. Stamp allocation, the outbox row and
 * the projection row share one Room transaction. If any step fails, none of them is written, so
 * screens never show a favourite state that has no queued mutation.
 */
package com.cysarel.app.data.local

import androidx.room.withTransaction
import com.cysarel.app.data.local.entities.FavoriteLocalProjectionEntity
import com.cysarel.app.data.local.entities.FavoriteMutationOutboxEntity
import com.cysarel.app.domain.favorites.FavoriteCanonicalTargetType
import com.cysarel.app.domain.favorites.FavoriteLwwStamp
import java.time.Instant
import java.util.UUID

/**
 * Local mutation writer for canonical favorites: one transaction allocates the LWW stamp, queues
 * the outbox row and sets the local projection the screens read.
 */
class FavoriteCanonicalMutationWriter(private val database: CalbankDatabase) {
    suspend fun write(
        ownerUserId: UUID,
        targetType: FavoriteCanonicalTargetType,
        targetId: UUID,
        isFavorite: Boolean,
        now: Instant,
    ): FavoriteLwwStamp = database.withTransaction {
        val dao = database.favoriteCanonicalSyncDao()
        // Allocating the stamp inside this transaction, through the same
        // MealMutationWriterRepository allocator, keeps the counter from advancing when a later
        // upsert fails.
        val stamp = MealMutationWriterRepository(database).allocate(now)
        // Every call adds a new outbox row with a fresh operationId. With attemptCount 0 and
        // nextAttemptAt set to now, the row is due at once, and the server fields stay null until
        // sync fills them.
        dao.upsertOutbox(
            FavoriteMutationOutboxEntity(
                operationId = UUID.randomUUID(),
                ownerUserId = ownerUserId,
                targetType = targetType.wireValue,
                targetId = targetId,
                isFavorite = isFavorite,
                lwwCounter = stamp.counter,
                lwwWriterId = stamp.writerId,
                attemptCount = 0,
                nextAttemptAt = now,
                lastAttemptAt = null,
                lastError = null,
                completedAt = null,
                completionStatus = null,
                serverFavoriteId = null,
                serverChangeId = null,
                serverLwwCounter = null,
                serverLwwWriterId = null,
                serverUpdatedAt = null,
                serverDeletedAt = null,
                createdAt = now,
                updatedAt = now,
            ),
        )
        // The projection key is built from the owner, the target type and the target id, so a
        // later toggle of the same target replaces this row with the newer stamp.
        dao.upsertProjection(
            FavoriteLocalProjectionEntity(
                FavoriteLocalProjectionEntity.key(ownerUserId, targetType.wireValue, targetId),
                ownerUserId,
                targetType.wireValue,
                targetId,
                isFavorite,
                stamp.counter,
                stamp.writerId,
                now,
            ),
        )
        FavoriteLwwStamp(stamp.counter, stamp.writerId)
    }
}
