package com.cysarel.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cysarel.app.data.local.entities.RecipeCanonicalCursorEntity
import com.cysarel.app.data.local.entities.RecipeCanonicalSnapshotEntity
import com.cysarel.app.data.local.entities.RecipeMutationOutboxEntity
import java.time.Instant
import java.util.UUID

/**
 * due skips rows whose backoffUntil lies in the future, with a null backoff counting as due now.
 * It runs DELETE first, then UPDATE, then all other operations, and orders ties by base runtime
 * timestamp, retainedAt and operationId.
 */
@Dao
interface RecipeCanonicalSyncDao {
    /**
     * A snapshot with an existing key is overwritten wholesale.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertSnapshot(entity: RecipeCanonicalSnapshotEntity)
    /**
     * The lookup is by cacheKey alone and does not check the owner.
     */
    @Query("SELECT * FROM recipe_canonical_snapshots WHERE cacheKey = :key") suspend fun snapshot(key: String): RecipeCanonicalSnapshotEntity?
    @Query("SELECT * FROM recipe_canonical_snapshots WHERE ownerUserId = :owner ORDER BY normalizedQuery, pageOffset, limitCount, cacheKey") suspend fun snapshots(owner: UUID): List<RecipeCanonicalSnapshotEntity>
    /**
     * Returns the number of rows deleted, which is 0 when the owner had no snapshots.
     */
    @Query("DELETE FROM recipe_canonical_snapshots WHERE ownerUserId = :owner") suspend fun deleteSnapshots(owner: UUID): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertOutbox(entity: RecipeMutationOutboxEntity)
    /**
     * Returns oldest-retained first, with operationId breaking ties between equal retainedAt
     * values.
     */
    @Query("SELECT * FROM recipe_mutation_outbox WHERE ownerUserId = :owner AND completedAt IS NULL ORDER BY retainedAt, operationId") suspend fun pending(owner: UUID): List<RecipeMutationOutboxEntity>
    @Query("SELECT * FROM recipe_mutation_outbox WHERE ownerUserId = :owner AND recipeId = :recipeId AND completedAt IS NULL ORDER BY retainedAt, operationId") suspend fun pendingForRecipe(owner: UUID, recipeId: UUID): List<RecipeMutationOutboxEntity>
    /**
     * Uses the reverse of pendingForRecipe's ordering, so this is its last element, or null when
     * the list is empty.
     */
    @Query("SELECT * FROM recipe_mutation_outbox WHERE ownerUserId = :owner AND recipeId = :recipeId AND completedAt IS NULL ORDER BY retainedAt DESC, operationId DESC LIMIT 1") suspend fun latestPending(owner: UUID, recipeId: UUID): RecipeMutationOutboxEntity?
    @Query("""
        SELECT * FROM recipe_mutation_outbox
        WHERE ownerUserId = :owner AND completedAt IS NULL AND (backoffUntil IS NULL OR backoffUntil <= :now)
        ORDER BY CASE operation WHEN 'DELETE' THEN 0 WHEN 'UPDATE' THEN 1 ELSE 2 END,
            baseRuntimeUpdatedAtEpochMilliseconds, retainedAt, operationId
    """) suspend fun due(owner: UUID, now: Instant): List<RecipeMutationOutboxEntity>
    /**
     * The lookup ignores owner and completion state, so completed rows are also returned.
     */
    @Query("SELECT * FROM recipe_mutation_outbox WHERE operationId = :operationId") suspend fun outbox(operationId: UUID): RecipeMutationOutboxEntity?
    @Query("DELETE FROM recipe_mutation_outbox WHERE ownerUserId = :owner") suspend fun deleteOutbox(owner: UUID): Int
    /**
     * A cursor replaces any stored row with the same key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertCursor(entity: RecipeCanonicalCursorEntity)
    /**
     * Expects at most one cursor row per owner.
     */
    @Query("SELECT * FROM recipe_canonical_cursors WHERE ownerUserId = :owner") suspend fun cursor(owner: UUID): RecipeCanonicalCursorEntity?
    @Query("DELETE FROM recipe_canonical_cursors WHERE ownerUserId = :owner") suspend fun deleteCursor(owner: UUID): Int
}
