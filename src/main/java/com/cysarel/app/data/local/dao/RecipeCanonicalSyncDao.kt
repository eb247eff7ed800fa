/*
 * Keeps per-owner recipe sync state in three tables: canonical snapshots, a mutation outbox and a
 * cursor. An outbox row stays pending while completedAt is null. pending, pendingForRecipe,
 * latestPending and due read only those rows, and due also waits for nextAttemptAt. Each delete
 * method clears one table for an owner and returns the count of rows removed.
 */
package com.cysarel.app.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.cysarel.app.data.local.entities.RecipeCanonicalCursorEntity
import com.cysarel.app.data.local.entities.RecipeCanonicalSnapshotEntity
import com.cysarel.app.data.local.entities.RecipeMutationOutboxEntity
import java.time.Instant
import java.util.UUID

/**
 * due returns the pending rows whose nextAttemptAt has come, in lwwCounter order and then by
 * createdAt.
 */
@Dao
interface RecipeCanonicalSyncDao {
    /**
     * Inserts the snapshot or updates the row sharing its primary key.
     */
    @Upsert suspend fun upsertSnapshot(entity: RecipeCanonicalSnapshotEntity)
    /**
     * The lookup is by snapshotKey alone and does not check the owner.
     */
    @Query("SELECT * FROM recipe_canonical_snapshots WHERE snapshotKey = :key LIMIT 1") suspend fun snapshot(key: String): RecipeCanonicalSnapshotEntity?
    @Query("SELECT * FROM recipe_canonical_snapshots WHERE ownerUserId = :owner") suspend fun snapshots(owner: UUID): List<RecipeCanonicalSnapshotEntity>
    /**
     * Returns 0 when the owner has no snapshots.
     */
    @Query("DELETE FROM recipe_canonical_snapshots WHERE ownerUserId = :owner") suspend fun deleteSnapshots(owner: UUID): Int

    /**
     * Writing a row again with completedAt set takes it out of every pending query, since they all
     * filter on completedAt IS NULL.
     */
    @Upsert suspend fun upsertOutbox(entity: RecipeMutationOutboxEntity)
    /**
     * Returns the lowest lwwCounter first, with createdAt breaking ties.
     */
    @Query("SELECT * FROM recipe_mutation_outbox WHERE ownerUserId = :owner AND completedAt IS NULL ORDER BY lwwCounter, createdAt") suspend fun pending(owner: UUID): List<RecipeMutationOutboxEntity>
    /**
     * Newest first, the reverse of pending: with lwwCounter 3 and 5 pending, the 5 row comes
     * first.
     */
    @Query("SELECT * FROM recipe_mutation_outbox WHERE ownerUserId = :owner AND recipeId = :recipeId AND completedAt IS NULL ORDER BY lwwCounter DESC, createdAt DESC") suspend fun pendingForRecipe(owner: UUID, recipeId: UUID): List<RecipeMutationOutboxEntity>
    /**
     * Uses pendingForRecipe's ordering, so this is its first element, or null when
     * the list is empty.
     */
    @Query("SELECT * FROM recipe_mutation_outbox WHERE ownerUserId = :owner AND recipeId = :recipeId AND completedAt IS NULL ORDER BY lwwCounter DESC, createdAt DESC LIMIT 1") suspend fun latestPending(owner: UUID, recipeId: UUID): RecipeMutationOutboxEntity?
    @Query("""
        SELECT * FROM recipe_mutation_outbox
        WHERE ownerUserId = :owner AND completedAt IS NULL AND nextAttemptAt <= :now
        ORDER BY lwwCounter, createdAt
    """) suspend fun due(owner: UUID, now: Instant): List<RecipeMutationOutboxEntity>
    /**
     * Found by operationId across all owners, and null when absent.
     */
    @Query("SELECT * FROM recipe_mutation_outbox WHERE operationId = :operationId LIMIT 1") suspend fun outbox(operationId: UUID): RecipeMutationOutboxEntity?
    @Query("DELETE FROM recipe_mutation_outbox WHERE ownerUserId = :owner") suspend fun deleteOutbox(owner: UUID): Int
    @Upsert suspend fun upsertCursor(entity: RecipeCanonicalCursorEntity)
    /**
     * Null when the owner has no cursor row.
     */
    @Query("SELECT * FROM recipe_canonical_cursors WHERE ownerUserId = :owner") suspend fun cursor(owner: UUID): RecipeCanonicalCursorEntity?
    @Query("DELETE FROM recipe_canonical_cursors WHERE ownerUserId = :owner") suspend fun deleteCursor(owner: UUID): Int
}
