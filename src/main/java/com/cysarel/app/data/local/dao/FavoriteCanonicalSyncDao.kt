/*
 * Persists per-owner favorite sync state across four Room tables: a canonical cursor, canonical
 * snapshots, local projections and a mutation outbox. Writes go through upserts keyed by each
 * entity's primary key. Reads and bulk deletes are scoped by `ownerUserId`, while single-row
 * lookups use the table's own key. Outbox reads return rows in `createdAt` order so mutations can
 * be replayed in the order they were queued. The per-owner delete methods are separate calls with
 * no shared transaction.
 */
package com.cysarel.app.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.cysarel.app.data.local.entities.FavoriteCanonicalCursorEntity
import com.cysarel.app.data.local.entities.FavoriteCanonicalSnapshotEntity
import com.cysarel.app.data.local.entities.FavoriteLocalProjectionEntity
import com.cysarel.app.data.local.entities.FavoriteMutationOutboxEntity
import java.time.Instant
import java.util.UUID

@Dao
interface FavoriteCanonicalSyncDao {
    /**
     * Each upsert inserts a new row or replaces the one with the same primary key.
     */
    @Upsert suspend fun upsertCursor(entity: FavoriteCanonicalCursorEntity)

    @Upsert suspend fun upsertSnapshot(entity: FavoriteCanonicalSnapshotEntity)

    @Upsert suspend fun upsertProjection(entity: FavoriteLocalProjectionEntity)

    @Upsert suspend fun upsertOutbox(entity: FavoriteMutationOutboxEntity)

    /**
     * Null when the owner has no stored cursor.
     */
    @Query("SELECT * FROM favorite_canonical_cursors WHERE ownerUserId=:owner")
    suspend fun cursor(owner: UUID): FavoriteCanonicalCursorEntity?

    @Query("DELETE FROM favorite_canonical_cursors WHERE ownerUserId=:owner") suspend fun deleteCursor(owner: UUID): Int

    @Query("SELECT * FROM favorite_canonical_snapshots WHERE ownerUserId=:owner")
    suspend fun snapshots(owner: UUID): List<FavoriteCanonicalSnapshotEntity>

    @Query("SELECT * FROM favorite_canonical_snapshots WHERE snapshotKey=:key")
    suspend fun snapshot(key: String): FavoriteCanonicalSnapshotEntity?

    @Query("DELETE FROM favorite_canonical_snapshots WHERE ownerUserId=:owner") suspend fun deleteSnapshots(owner: UUID): Int

    @Query("SELECT * FROM favorite_local_projections WHERE ownerUserId=:owner")
    suspend fun projections(owner: UUID): List<FavoriteLocalProjectionEntity>

    /**
     * Overload of `projections` that narrows the owner's rows to one `targetType`.
     */
    @Query(
        "SELECT * FROM favorite_local_projections WHERE ownerUserId=:owner AND targetType=:targetType",
    ) suspend fun projections(
        owner: UUID,
        targetType: String,
    ): List<FavoriteLocalProjectionEntity>

    @Query("SELECT * FROM favorite_local_projections WHERE projectionKey=:key")
    suspend fun projection(key: String): FavoriteLocalProjectionEntity?

    @Query("DELETE FROM favorite_local_projections WHERE projectionKey=:key")
    suspend fun deleteProjection(key: String): Int

    @Query("DELETE FROM favorite_local_projections WHERE ownerUserId=:owner") suspend fun deleteProjections(owner: UUID): Int

    /**
     * Returns every queued mutation for the owner, whatever its `nextAttemptAt`; `due` applies
     * that filter.
     */
    @Query("SELECT * FROM favorite_mutation_outbox WHERE ownerUserId=:owner ORDER BY createdAt")
    suspend fun pending(owner: UUID): List<FavoriteMutationOutboxEntity>

    @Query(
        """
        SELECT * FROM favorite_mutation_outbox
        WHERE ownerUserId=:owner AND targetType=:targetType AND targetId=:targetId
        ORDER BY createdAt
        """,
    ) suspend fun pendingForTarget(
        owner: UUID,
        targetType: String,
        targetId: UUID,
    ): List<FavoriteMutationOutboxEntity>

    @Query("SELECT * FROM favorite_mutation_outbox WHERE operationId=:operationId")
    suspend fun outbox(operationId: UUID): FavoriteMutationOutboxEntity?

    @Query(
        "SELECT * FROM favorite_mutation_outbox WHERE ownerUserId=:owner AND (nextAttemptAt IS NULL OR nextAttemptAt <= :now) ORDER BY createdAt",
    ) suspend fun due(
        owner: UUID,
        now: Instant,
    ): List<FavoriteMutationOutboxEntity>

    @Query(
        """
        SELECT * FROM favorite_mutation_outbox
        WHERE ownerUserId=:owner AND targetType=:targetType AND targetId=:targetId
            AND nextAttemptAt IS NULL
        ORDER BY createdAt, operationId
        """,
    )
    /**
     * Only rows never scheduled for retry (`nextAttemptAt` NULL). `operationId` breaks ties
     * between equal `createdAt` values, so the order is stable.
     */
    suspend fun unsentPendingForTarget(
        owner: UUID,
        targetType: String,
        targetId: UUID,
    ): List<FavoriteMutationOutboxEntity>

    /**
     * Returns the number of outbox rows removed for the owner.
     */
    @Query("DELETE FROM favorite_mutation_outbox WHERE ownerUserId=:owner") suspend fun deleteOutbox(owner: UUID): Int
}
