/*
 * Stores and reads analysis jobs and their attempts in two Room tables, `analysis_jobs` and
 * `analysis_job_attempts`. Every status string is passed in by the caller rather than fixed in
 * SQL. The exceptions are the literal states `NONE`, `UNKNOWN`, `READY` and `COMPLETE`.
 * `markRunning`, `markSucceeded`, `markFailed` and `markWaitingForRecovery` each match only a row
 * whose `statusRaw` equals the pending status, and each returns the changed-row count. A result of
 * 0 therefore tells the caller the job was missing or had already left pending. The two
 * `@Transaction` methods chain single-table statements so that a job and its attempts change or
 * vanish together.
 */
package com.cysarel.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import com.cysarel.app.data.local.entities.AnalysisJobAttemptEntity
import com.cysarel.app.data.local.entities.AnalysisJobEntity
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.flow.Flow

@Dao
interface AnalysisJobDao {
    /**
     * With IGNORE, a row that clashes with an existing key is left untouched and Room returns -1
     * instead of the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertIfAbsent(entity: AnalysisJobEntity): Long

    @Upsert
    suspend fun upsertAttempt(entity: AnalysisJobAttemptEntity)

    /** Rekeys the pending job and its current attempt together. Repair is
     * allowed only while the job is still pending and never rotates the
     * logical-request identity. */
    @Transaction
    suspend fun rekeyPendingJobAndCurrentAttempt(
        jobId: UUID,
        currentAttemptId: UUID,
        expectedIdempotencyKey: String,
        idempotencyKey: String,
        pendingStatus: String,
        updatedAt: Instant,
    ): Boolean {
        // The job update runs first and works as a compare-and-set: it matches only while the job
        // is pending and still holds `expectedIdempotencyKey`.
        val jobRows = updatePendingJobIdempotencyKey(
            jobId = jobId,
            expectedIdempotencyKey = expectedIdempotencyKey,
            idempotencyKey = idempotencyKey,
            pendingStatus = pendingStatus,
            updatedAt = updatedAt,
        )
        // Zero rows means the job is gone, no longer pending, or already rekeyed, so the attempt
        // is left alone.
        if (jobRows == 0) return false
        val attemptRows = updateCurrentAttemptIdempotencyKey(
            jobId = jobId,
            currentAttemptId = currentAttemptId,
            expectedIdempotencyKey = expectedIdempotencyKey,
            idempotencyKey = idempotencyKey,
            updatedAt = updatedAt,
        )
        // A failing `check` throws inside the transaction, which rolls back the job update above,
        // so the job and attempt keys cannot end up different.
        check(attemptRows == 1) {
            "Pending analysis job must retain its current attempt while repairing its remote identity."
        }
        return true
    }

    @Query(
        """
        UPDATE analysis_jobs
        SET idempotencyKey = :idempotencyKey,
            updatedAt = :updatedAt
        WHERE id = :jobId
            AND statusRaw = :pendingStatus
            AND idempotencyKey = :expectedIdempotencyKey
        """,
    )
    /**
     * Returns how many rows changed; `rekeyPendingJobAndCurrentAttempt` treats 0 as a refused
     * repair.
     */
    suspend fun updatePendingJobIdempotencyKey(
        jobId: UUID,
        expectedIdempotencyKey: String,
        idempotencyKey: String,
        pendingStatus: String,
        updatedAt: Instant,
    ): Int

    @Query(
        """
        UPDATE analysis_job_attempts
        SET idempotencyKey = :idempotencyKey,
            updatedAt = :updatedAt
        WHERE attemptId = :currentAttemptId
            AND jobId = :jobId
            AND idempotencyKey = :expectedIdempotencyKey
        """,
    )
    /**
     * Matches on both `attemptId` and `jobId` plus the old key, so an attempt of another job or
     * one already rekeyed is not touched.
     */
    suspend fun updateCurrentAttemptIdempotencyKey(
        jobId: UUID,
        currentAttemptId: UUID,
        expectedIdempotencyKey: String,
        idempotencyKey: String,
        updatedAt: Instant,
    ): Int

    @Query("SELECT * FROM analysis_jobs WHERE id = :id LIMIT 1")
    suspend fun jobById(id: UUID): AnalysisJobEntity?

    @Query("SELECT * FROM analysis_jobs WHERE kindRaw = :kindRaw AND idempotencyKey = :idempotencyKey LIMIT 1")
    suspend fun jobByIdentity(kindRaw: String, idempotencyKey: String): AnalysisJobEntity?

    @Query(
        """
        SELECT * FROM analysis_jobs
        WHERE kindRaw = :kindRaw AND ownerUserId = :ownerUserId
        ORDER BY updatedAt DESC
        LIMIT :limit
        """,
    )
    /**
     * Newest `updatedAt` first; `limit` caps the rows returned.
     */
    suspend fun recentJobsForOwner(kindRaw: String, ownerUserId: UUID, limit: Int): List<AnalysisJobEntity>

    @Query(
        """
        SELECT * FROM analysis_jobs
        WHERE ownerUserId = :ownerUserId AND kindRaw IN (:kindRaws)
        ORDER BY updatedAt DESC
        LIMIT :limit
        """,
    )
    /**
     * Room expands `kindRaws` into the IN list, so an empty list matches no rows.
     */
    suspend fun recentJobsForOwnerByKinds(
        kindRaws: List<String>,
        ownerUserId: UUID,
        limit: Int,
    ): List<AnalysisJobEntity>

    @Query(
        """
        SELECT * FROM analysis_jobs
        WHERE kindRaw = :kindRaw
            AND ownerUserId = :ownerUserId
            AND beforeMediaKey = :beforeMediaKey
        ORDER BY updatedAt DESC
        LIMIT 1
        """,
    )
    /**
     * Picks the most recently updated job of that kind and owner for the media key, or null when
     * none exists.
     */
    suspend fun latestJobForBeforeMediaKey(
        kindRaw: String,
        beforeMediaKey: String,
        ownerUserId: UUID,
    ): AnalysisJobEntity?

    @Query("SELECT * FROM analysis_jobs WHERE statusRaw = :pendingStatus")
    suspend fun pendingJobs(pendingStatus: String): List<AnalysisJobEntity>

    @Query("SELECT * FROM analysis_jobs WHERE statusRaw = :pendingStatus AND ownerUserId = :ownerUserId")
    suspend fun pendingJobsForOwner(pendingStatus: String, ownerUserId: UUID): List<AnalysisJobEntity>

    @Query(
        """
        SELECT * FROM analysis_jobs
        WHERE (statusRaw = :pendingStatus OR recoveryStateRaw != :noneRecoveryState)
            AND ownerUserId = :ownerUserId
        """,
    )
    /**
     * Returns pending jobs plus jobs in any status whose recovery state is not
     * `noneRecoveryState`; a NULL `recoveryStateRaw` fails the `!=` test and is not returned
     * unless pending.
     */
    suspend fun recoveryJobsForOwner(
        pendingStatus: String,
        noneRecoveryState: String,
        ownerUserId: UUID,
    ): List<AnalysisJobEntity>

    @Query(
        """
        SELECT * FROM analysis_jobs
        WHERE kindRaw IN (:kindRaws) AND ownerUserId = :ownerUserId AND statusRaw != :succeededStatus
        ORDER BY updatedAt DESC
        """,
    )
    /**
     * Room re-runs this query and emits a new list whenever `analysis_jobs` changes. "Active" here
     * means any status except succeeded, so failed jobs are included.
     */
    fun activeJobsForOwnerFlow(
        kindRaws: List<String>,
        ownerUserId: UUID,
        succeededStatus: String,
    ): Flow<List<AnalysisJobEntity>>

    @Query(
        """
        SELECT * FROM analysis_jobs
        WHERE statusRaw = :failedStatus AND failureKindRaw = :retryableFailureKind AND ownerUserId = :ownerUserId
        """,
    )
    /**
     * Only failures whose `failureKindRaw` equals the retryable kind; `markWaitingForRecovery`
     * clears that column, so recovering jobs never appear here.
     */
    suspend fun retryableFailedJobsForOwner(
        failedStatus: String,
        retryableFailureKind: String,
        ownerUserId: UUID,
    ): List<AnalysisJobEntity>

    @Transaction
    suspend fun deleteFailedJobAndAttempts(
        id: UUID,
        ownerUserId: UUID,
        failedStatus: String,
        logicalRequestId: UUID,
    ): Boolean {
        // The job delete is guarded by owner and failed status; attempts are removed only when
        // exactly one job row went, so a refused delete leaves attempts intact.
        val deleted = deleteFailedJob(id, ownerUserId, failedStatus) == 1
        if (deleted) deleteAttemptsForLogicalRequest(logicalRequestId)
        return deleted
    }

    /**
     * Ordered by `attemptNumber`, so the first element is the earliest attempt.
     */
    @Query("SELECT * FROM analysis_job_attempts WHERE logicalRequestId = :logicalRequestId ORDER BY attemptNumber")
    suspend fun attemptsForLogicalRequest(logicalRequestId: UUID): List<AnalysisJobAttemptEntity>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAttemptIfAbsent(entity: AnalysisJobAttemptEntity): Long

    /**
     * The CASE reads the old recoveryStateRaw, so resuming a job from recovery does not count as a
     * new attempt. Only a fresh start from NONE increments attemptNumber.
     */
    @Query(
        """
        UPDATE analysis_jobs
        SET attemptNumber = CASE WHEN recoveryStateRaw = 'NONE' THEN attemptNumber + 1 ELSE attemptNumber END,
            recoveryStateRaw = 'NONE',
            completedAt = NULL,
            failureKindRaw = NULL,
            failureMessage = NULL,
            failureCodeRaw = NULL,
            failureStageRaw = NULL,
            serverCacheStateRaw = 'UNKNOWN',
            localCompletionStageRaw = 'NONE',
            updatedAt = :updatedAt
        WHERE id = :id AND statusRaw = :pendingStatus
        """,
    )
    /**
     * `statusRaw` is not changed, so the job stays pending and the later mark calls can still
     * match it. For example, a job at attempt 2 with recovery state `NONE` becomes attempt 3,
     * while one at attempt 2 in recovery stays at 2 and is reset to `NONE`.
     */
    suspend fun markRunning(
        id: UUID,
        pendingStatus: String,
        updatedAt: Instant,
    ): Int

    @Query(
        """
        UPDATE analysis_jobs
        SET statusRaw = :succeededStatus,
            completedAt = :completedAt,
            failureKindRaw = NULL,
            failureMessage = NULL,
            failureCodeRaw = NULL,
            failureStageRaw = NULL,
            serverCacheStateRaw = 'READY',
            localCompletionStageRaw = 'COMPLETE'
        WHERE id = :id AND statusRaw = :pendingStatus
        """,
    )
    /**
     * Clears every failure field and sets the cache and completion stages to their finished
     * values; returns 0 if the job was not pending.
     */
    suspend fun markSucceeded(
        id: UUID,
        pendingStatus: String,
        succeededStatus: String,
        completedAt: Instant,
    ): Int

    @Query(
        """
        UPDATE analysis_jobs
        SET statusRaw = :failedStatus,
            failureKindRaw = :failureKindRaw,
            failureMessage = :failureMessage,
            failureCodeRaw = :failureCodeRaw,
            failureStageRaw = :failureStageRaw,
            serverCacheStateRaw = :serverCacheStateRaw,
            localCompletionStageRaw = :localCompletionStageRaw,
            completedAt = :completedAt
        WHERE id = :id AND statusRaw = :pendingStatus
        """,
    )
    /**
     * `recoveryStateRaw` is not reset here, so a job failed while in recovery keeps that state and
     * is still returned by `recoveryJobsForOwner`.
     */
    suspend fun markFailed(
        id: UUID,
        pendingStatus: String,
        failedStatus: String,
        failureKindRaw: String,
        failureMessage: String,
        failureCodeRaw: String,
        failureStageRaw: String,
        serverCacheStateRaw: String,
        localCompletionStageRaw: String,
        completedAt: Instant,
    ): Int

    @Query(
        """
        UPDATE analysis_jobs
        SET statusRaw = :pendingStatus,
            recoveryStateRaw = :recoveryStateRaw,
            failureKindRaw = NULL,
            failureMessage = :failureMessage,
            failureCodeRaw = :failureCodeRaw,
            failureStageRaw = :failureStageRaw,
            serverCacheStateRaw = :serverCacheStateRaw,
            localCompletionStageRaw = 'NONE',
            completedAt = NULL,
            updatedAt = :updatedAt
        WHERE id = :id AND statusRaw = :pendingStatus
        """,
    )
    /**
     * The job stays pending but gains a recovery state. Because of that state, the next
     * `markRunning` resumes it without raising `attemptNumber`, and clearing `failureKindRaw`
     * keeps it out of the retryable-failure query.
     */
    suspend fun markWaitingForRecovery(
        id: UUID,
        pendingStatus: String,
        recoveryStateRaw: String,
        failureCodeRaw: String,
        failureStageRaw: String,
        failureMessage: String,
        serverCacheStateRaw: String,
        updatedAt: Instant,
    ): Int

    /**
     * Deletes nothing unless the job belongs to `ownerUserId` and is failed; returns 0 or the
     * count removed.
     */
    @Query("DELETE FROM analysis_jobs WHERE id = :id AND ownerUserId = :ownerUserId AND statusRaw = :failedStatus")
    suspend fun deleteFailedJob(id: UUID, ownerUserId: UUID, failedStatus: String): Int

    /**
     * Attempts are keyed by logical request, not job id, so every attempt sharing that request is
     * removed.
     */
    @Query("DELETE FROM analysis_job_attempts WHERE logicalRequestId = :logicalRequestId")
    suspend fun deleteAttemptsForLogicalRequest(logicalRequestId: UUID): Int
}
