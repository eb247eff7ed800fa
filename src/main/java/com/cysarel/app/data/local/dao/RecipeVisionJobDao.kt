/*
 * Stores recipe vision jobs, each found by owner, capability and idempotency key, and moves them
 * out of the pending state. markSucceeded and finalize change only a row that matches id and owner
 * and is still pending. They return 1 when it changed and 0 when the job is missing, owned by
 * another or already settled, so a repeat call does nothing.
 */
package com.cysarel.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cysarel.app.data.local.entities.RecipeVisionJobEntity
import java.time.Instant
import java.util.UUID

@Dao
interface RecipeVisionJobDao {
    /**
     * A job's identity is owner, capability and idempotency key together.
     */
    @Query("""
        SELECT * FROM recipe_vision_jobs
        WHERE ownerUserId = :ownerUserId
            AND capabilityRaw = :capabilityRaw
            AND idempotencyKey = :idempotencyKey
        LIMIT 1
    """)
    /**
     * Null when no job has this identity.
     */
    suspend fun byIdentity(
        ownerUserId: UUID,
        capabilityRaw: String,
        idempotencyKey: String,
    ): RecipeVisionJobEntity?

    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertIfAbsent(entity: RecipeVisionJobEntity): Long

    @Query("SELECT * FROM recipe_vision_jobs WHERE ownerUserId = :ownerUserId AND statusRaw = 'pending' ORDER BY createdAt ASC")
    suspend fun pendingJobsForOwner(ownerUserId: UUID): List<RecipeVisionJobEntity>

    /**
     * Same as pendingJobsForOwner, across every owner.
     */
    @Query("SELECT * FROM recipe_vision_jobs WHERE statusRaw = 'pending' ORDER BY createdAt ASC")
    suspend fun pendingJobs(): List<RecipeVisionJobEntity>

    /**
     * Only ingredient jobs are returned, oldest first.
     */
    @Query("""
        SELECT * FROM recipe_vision_jobs
        WHERE ownerUserId = :ownerUserId AND capabilityRaw = 'IngredientAnalysis' AND mediaKey = :mediaKey
        ORDER BY createdAt ASC, id ASC
    """)
    /**
     * Matches every status, and id breaks ties between jobs created at the same instant.
     */
    suspend fun ingredientJobsForMedia(
        ownerUserId: UUID,
        mediaKey: String,
    ): List<RecipeVisionJobEntity>

    /**
     * There is no owner check.
     */
    @Query("SELECT * FROM recipe_vision_jobs WHERE id = :id LIMIT 1")
    suspend fun byId(id: UUID): RecipeVisionJobEntity?

    @Query("""
        UPDATE recipe_vision_jobs
        SET statusRaw = 'succeeded', failureMessage = NULL, updatedAt = :updatedAt
        WHERE id = :id AND ownerUserId = :ownerUserId AND statusRaw = 'pending'
    """)
    /**
     * Clears any failureMessage left on the row.
     */
    suspend fun markSucceeded(id: UUID, ownerUserId: UUID, updatedAt: Instant): Int

    /**
     * failureMessage is stored as given, or cleared when it is null.
     */
    @Query("""
        UPDATE recipe_vision_jobs
        SET statusRaw = :statusRaw,
            failureMessage = :failureMessage,
            updatedAt = :updatedAt
        WHERE id = :id AND ownerUserId = :ownerUserId AND statusRaw = 'pending'
    """)
    /**
     * statusRaw is stored as given. Passing 'pending' keeps the row pending and returns 1, so the
     * job stays open.
     */
    suspend fun finalize(
        id: UUID,
        ownerUserId: UUID,
        statusRaw: String,
        failureMessage: String?,
        updatedAt: Instant,
    ): Int
}
