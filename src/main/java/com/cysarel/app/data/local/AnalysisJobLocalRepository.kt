/*
 * Persists analysis jobs through the DAO and copies each job's current state into an
 * attempt-history row keyed by its attempt id. Jobs enter as Pending through submit, which
 * deduplicates on kind plus idempotency key, or through retryAfterCachedFailure, which opens a
 * further attempt under the same logical request id. The mark methods move a pending job onward
 * through guarded DAO updates wrapped by finalize. Only an update that changed a row is copied
 * into the attempt row with upsertAttempt. Private mappers translate between raw stored strings,
 * job-side enums and recognition-side enums, parsing attempt rows leniently with fallbacks.
 */
package com.cysarel.app.data.local

import com.cysarel.app.data.local.dao.AnalysisJobDao
import com.cysarel.app.data.local.entities.AnalysisJobAttemptEntity
import com.cysarel.app.data.local.entities.AnalysisJobEntity
import com.cysarel.app.domain.analysis.AnalysisJobFailureKind
import com.cysarel.app.domain.analysis.AnalysisJobFailureStage
import com.cysarel.app.domain.analysis.AnalysisJobFinalization
import com.cysarel.app.domain.analysis.AnalysisJobInputSnapshot
import com.cysarel.app.domain.analysis.AnalysisJobKind
import com.cysarel.app.domain.analysis.AnalysisJobLocalCompletionStage
import com.cysarel.app.domain.analysis.AnalysisJobRecoveryState
import com.cysarel.app.domain.analysis.AnalysisJobServerCacheState
import com.cysarel.app.domain.analysis.AnalysisJobStatus
import com.cysarel.app.domain.analysis.AnalysisJobSubmission
import com.cysarel.app.domain.analysis.LocalAnalysisJobRecord
import com.cysarel.app.domain.analysis.RecognitionAttempt
import com.cysarel.app.domain.analysis.RecognitionAttemptStatus
import com.cysarel.app.domain.analysis.RecognitionError
import com.cysarel.app.domain.analysis.RecognitionErrorCode
import com.cysarel.app.domain.analysis.RecognitionFailureStage
import com.cysarel.app.domain.analysis.RecognitionLocalCompletionStage
import com.cysarel.app.domain.analysis.RecognitionServerCacheState
import com.cysarel.app.domain.analysis.userFacingMessage

import java.time.Instant
import java.util.UUID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Stores and finalizes analysis jobs and their attempt history. */
class AnalysisJobLocalRepository(
    private val dao: AnalysisJobDao,
) {
    /**
     * Creates a submission or returns the existing one with the same identity.
     * A different snapshot under an existing identity throws
     * [AnalysisJobSnapshotConflictException].
     */
    suspend fun submit(
        kind: AnalysisJobKind,
        idempotencyKey: String,
        inputSnapshot: AnalysisJobInputSnapshot? = null,
        submittedAt: Instant = Instant.now(),
        jobId: UUID = UUID.randomUUID(),
    ): AnalysisJobSubmission {
        // Fails with IllegalArgumentException before any write. A key made only of spaces counts
        // as blank.
        require(idempotencyKey.isNotBlank()) { "idempotencyKey must not be blank" }

        // Every new submission starts its own logical request and first attempt: a fresh random
        // logical request id and attempt id, attempt number 1, Pending status, no failure data,
        // Unknown cache state and NotStarted completion. Snapshot fields are copied when a
        // snapshot is given and left null otherwise.
        val entity = AnalysisJobEntity(
            id = jobId,
            kindRaw = kind.rawValue,
            idempotencyKey = idempotencyKey,
            statusRaw = AnalysisJobStatus.Pending.rawValue,
            failureKindRaw = null,
            failureMessage = null,
            beforeMediaKey = inputSnapshot?.beforeMediaKey,
            afterMediaKey = inputSnapshot?.afterMediaKey,
            mealId = inputSnapshot?.mealId,
            ownerUserId = inputSnapshot?.ownerUserId,
            occurredAt = inputSnapshot?.occurredAt,
            captureSource = inputSnapshot?.captureSource,
            totalWeightGrams = inputSnapshot?.totalWeightGrams,
            weightSourceRaw = inputSnapshot?.weightSourceRaw,
            includeNutrition = inputSnapshot?.includeNutrition,
            languageCode = inputSnapshot?.languageCode,
            editedFoodName = inputSnapshot?.editedFoodName,
            editedIngredients = inputSnapshot?.editedIngredients,
            additionalPrompt = inputSnapshot?.additionalPrompt,
            targetFoodId = inputSnapshot?.targetFoodId,
            createdAt = submittedAt,
            updatedAt = submittedAt,
            completedAt = null,
            mealTypeRaw = inputSnapshot?.mealTypeRaw,
            logicalRequestId = UUID.randomUUID(),
            currentAttemptId = UUID.randomUUID(),
            attemptNumber = 1,
            recoveryStateRaw = AnalysisJobRecoveryState.None.rawValue,
            failureCodeRaw = null,
            failureStageRaw = null,
            serverCacheStateRaw = AnalysisJobServerCacheState.Unknown.rawValue,
            localCompletionStageRaw = AnalysisJobLocalCompletionStage.NotStarted.rawValue,
            recognitionWeightGrams = inputSnapshot?.recognitionWeightGrams,
        )
        // A return of -1 from insertIfAbsent is read as the row already being present, so inserted
        // is false when the insert was skipped.
        val inserted = dao.insertIfAbsent(entity) != -1L
        // The row is read back by kind and idempotency key, not by jobId. On a replay, the
        // returned record therefore carries the earlier job's id and attempt ids, not the ones
        // generated in this call.
        val record = (dao.jobByIdentity(kind.rawValue, idempotencyKey)
            ?: throw IllegalArgumentException("Analysis job must exist after submission")).toLocalRecord()
        // Both branches yield the same record read back above. They differ only in the checks and
        // writes they perform.
        val mappedRecord = if (inserted) {
            // The first attempt row is written only for a fresh insert, built from the record as
            // stored.
            record.also { dao.insertAttemptIfAbsent(record.toAttemptEntity()) }
        } else {
            // Snapshots are compared with equals. Passing a null snapshot skips the check, so a
            // replay without input never conflicts.
            if (inputSnapshot != null && record.inputSnapshot != inputSnapshot) {
                throw AnalysisJobSnapshotConflictException(record)
            }
            // Writes the first attempt row when the logical request has none, so a replayed job
            // still has history to show.
            ensureAttemptHistory(record)
            record
        }
        // isReplay is true exactly when the insert was skipped.
        return AnalysisJobSubmission(job = mappedRecord, isReplay = !inserted)
    }

    /**
     * Returns null when no row has this id.
     */
    suspend fun jobById(id: UUID): LocalAnalysisJobRecord? = dao.jobById(id)?.toLocalRecord()

    /** Deletes a failed job owned by [ownerUserId] together with its attempts. */
    suspend fun deleteFailedFoodAnalysisJob(id: UUID, ownerUserId: UUID): Boolean {
        // Each guard returns false rather than throwing. This covers a missing row, a non-failed
        // status, a snapshot without an owner, and a different owner.
        val record = dao.jobById(id)?.toLocalRecord() ?: return false
        if (record.status != AnalysisJobStatus.Failed) return false
        val owner = record.inputSnapshot?.ownerUserId ?: return false
        if (owner != ownerUserId) return false
        // The failed status, owner and logical request id are handed to the DAO as well, so the
        // delete is scoped to them. The Boolean returned is the DAO's result.
        return dao.deleteFailedJobAndAttempts(
            id = id,
            ownerUserId = ownerUserId,
            failedStatus = AnalysisJobStatus.Failed.rawValue,
            logicalRequestId = record.logicalRequestId,
        )
    }

    /**
     * Creates a replacement attempt for a server-cached retryable failure,
     * reusing the logical request and input snapshot under a new idempotency key.
     */
    suspend fun retryAfterCachedFailure(
        failedJob: LocalAnalysisJobRecord,
        newIdempotencyKey: String,
        submittedAt: Instant = Instant.now(),
        jobId: UUID = UUID.randomUUID(),
    ): AnalysisJobSubmission {
        // All four preconditions throw IllegalArgumentException when unmet, before anything is
        // written.
        require(failedJob.status == AnalysisJobStatus.Failed) {
            "Only a failed job can be retried."
        }
        require(failedJob.failureKind == AnalysisJobFailureKind.Retryable) {
            "Only a retryable job can be retried."
        }
        // Either the stored failure code string or the stored cache state is enough. A job with
        // code "cached_retryable_failure" but an Unknown cache state still qualifies.
        require(failedJob.failureCode == "cached_retryable_failure"
            || failedJob.serverCacheState == AnalysisJobServerCacheState.CachedRetryableFailure) {
            "Only a server cached retryable failure can create a new attempt."
        }
        // Reusing the failed job's own key is rejected, so the new row gets a different identity
        // under the same kind.
        require(newIdempotencyKey.isNotBlank() && newIdempotencyKey != failedJob.idempotencyKey) {
            "A retry must use a new remote attempt key."
        }
        val snapshot = failedJob.inputSnapshot
        // Copies the failed job's snapshot and logical request id, but takes a fresh attempt id
        // and the attempt number plus one. For example, retrying attempt 2 yields attempt 3 in the
        // same history. Status, recovery, failure and cache fields reset as in submit.
        val entity = AnalysisJobEntity(
            id = jobId,
            kindRaw = failedJob.kind.rawValue,
            idempotencyKey = newIdempotencyKey,
            statusRaw = AnalysisJobStatus.Pending.rawValue,
            failureKindRaw = null,
            failureMessage = null,
            beforeMediaKey = snapshot?.beforeMediaKey,
            afterMediaKey = snapshot?.afterMediaKey,
            mealId = snapshot?.mealId,
            ownerUserId = snapshot?.ownerUserId,
            occurredAt = snapshot?.occurredAt,
            captureSource = snapshot?.captureSource,
            totalWeightGrams = snapshot?.totalWeightGrams,
            weightSourceRaw = snapshot?.weightSourceRaw,
            includeNutrition = snapshot?.includeNutrition,
            languageCode = snapshot?.languageCode,
            editedFoodName = snapshot?.editedFoodName,
            editedIngredients = snapshot?.editedIngredients,
            additionalPrompt = snapshot?.additionalPrompt,
            targetFoodId = snapshot?.targetFoodId,
            createdAt = submittedAt,
            updatedAt = submittedAt,
            completedAt = null,
            mealTypeRaw = snapshot?.mealTypeRaw,
            logicalRequestId = failedJob.logicalRequestId,
            currentAttemptId = UUID.randomUUID(),
            attemptNumber = failedJob.attemptNumber + 1,
            recoveryStateRaw = AnalysisJobRecoveryState.None.rawValue,
            failureCodeRaw = null,
            failureStageRaw = null,
            serverCacheStateRaw = AnalysisJobServerCacheState.Unknown.rawValue,
            localCompletionStageRaw = AnalysisJobLocalCompletionStage.NotStarted.rawValue,
            recognitionWeightGrams = snapshot?.recognitionWeightGrams,
        )
        // Uses the same -1 convention as submit to detect a skipped insert.
        val inserted = dao.insertIfAbsent(entity) != -1L
        if (inserted) {
            // Read back by jobId, since this call supplied the new row's id. requireNotNull throws
            // if the row is absent.
            val created = requireNotNull(dao.jobById(jobId)).toLocalRecord()
            dao.insertAttemptIfAbsent(created.toAttemptEntity())
            return AnalysisJobSubmission(created, isReplay = false)
        }
        // A skipped insert means a job already holds the new key. That job is returned as a
        // replay, and no attempt row is written for it.
        val existing = requireNotNull(dao.jobByIdentity(failedJob.kind.rawValue, newIdempotencyKey))
            .toLocalRecord()
        return AnalysisJobSubmission(existing, isReplay = true)
    }

    /**
     * Maps every stored attempt row of the logical request through toRecognitionAttempt, in the
     * order the DAO returns them.
     */
    suspend fun attemptHistory(logicalRequestId: UUID): List<RecognitionAttempt> =
        dao.attemptsForLogicalRequest(logicalRequestId).map { it.toRecognitionAttempt() }

    suspend fun attemptHistoryForJob(jobId: UUID): List<RecognitionAttempt> {
        // An unknown job id gives an empty list rather than null.
        val logicalRequestId = dao.jobById(jobId)?.toLocalRecord()?.logicalRequestId ?: return emptyList()
        return attemptHistory(logicalRequestId)
    }

    /** Returns the latest food analysis job for the before-media key. */
    suspend fun latestFoodAnalysisJobForBeforeMediaKey(
        beforeMediaKey: String,
        ownerUserId: UUID,
    ): LocalAnalysisJobRecord? = dao.latestJobForBeforeMediaKey(
        kindRaw = AnalysisJobKind.FoodAnalysis.rawValue,
        beforeMediaKey = beforeMediaKey,
        ownerUserId = ownerUserId,
    )?.toLocalRecord()

    /**
     * Covers both FoodAnalysis and DeferredInstantPair kinds. Every emission of the DAO flow is
     * remapped to domain records.
     */
    fun activeFoodAnalysisJobsFlow(ownerUserId: UUID): Flow<List<LocalAnalysisJobRecord>> =
        // Succeeded jobs are excluded from the active list.
        dao.activeJobsForOwnerFlow(
            kindRaws = listOf(
                AnalysisJobKind.FoodAnalysis.rawValue,
                AnalysisJobKind.DeferredInstantPair.rawValue,
            ),
            ownerUserId = ownerUserId,
            succeededStatus = AnalysisJobStatus.Succeeded.rawValue,
        ).map { records -> records.map { it.toLocalRecord() } }

    suspend fun recentFoodAnalysisJobs(
        ownerUserId: UUID,
        limit: Int = 20,
    ): List<LocalAnalysisJobRecord> {
        // Uses the same two kinds as the active flow.
        val kinds = listOf(
            AnalysisJobKind.FoodAnalysis.rawValue,
            AnalysisJobKind.DeferredInstantPair.rawValue,
        )
        // The limit is coerced to at least 1 and applied in the query before succeeded jobs are
        // filtered out, so fewer than limit records can come back. With the default of 20, if 5 of
        // the 20 fetched rows succeeded, 15 are returned.
        return dao.recentJobsForOwnerByKinds(kinds, ownerUserId, limit.coerceAtLeast(1))
            .map { it.toLocalRecord() }
            .filterNot { it.status == AnalysisJobStatus.Succeeded }
    }

    /**
     * Not filtered by owner.
     */
    suspend fun pendingRecoveryJobs(): List<LocalAnalysisJobRecord> =
        dao.pendingJobs(AnalysisJobStatus.Pending.rawValue).map { it.toLocalRecord() }

    /**
     * Owner-scoped counterpart of the overload above, using the same pending status value.
     */
    suspend fun pendingRecoveryJobs(ownerUserId: UUID): List<LocalAnalysisJobRecord> =
        dao.pendingJobsForOwner(AnalysisJobStatus.Pending.rawValue, ownerUserId)
            .map { it.toLocalRecord() }

    /**
     * Supplies the pending status and the None recovery state as query parameters. Which rows
     * match is decided by recoveryJobsForOwner.
     */
    suspend fun recoveryJobs(ownerUserId: UUID): List<LocalAnalysisJobRecord> =
        dao.recoveryJobsForOwner(
            pendingStatus = AnalysisJobStatus.Pending.rawValue,
            noneRecoveryState = AnalysisJobRecoveryState.None.rawValue,
            ownerUserId = ownerUserId,
        ).map { it.toLocalRecord() }

    /**
     * Selects by failed status together with the Retryable failure kind, for this owner only.
     */
    suspend fun retryableFailedJobs(ownerUserId: UUID): List<LocalAnalysisJobRecord> =
        dao.retryableFailedJobsForOwner(
            failedStatus = AnalysisJobStatus.Failed.rawValue,
            retryableFailureKind = AnalysisJobFailureKind.Retryable.rawValue,
            ownerUserId = ownerUserId,
        ).map { it.toLocalRecord() }

    /**
     * Gives a pending job whose idempotency key is not a valid remote key its
     * job id as the new key, together with its current attempt.
     */
    suspend fun repairPendingRemoteIdempotencyKey(job: LocalAnalysisJobRecord): LocalAnalysisJobRecord {
        // Non-pending jobs, and jobs whose key already passes isValidRemoteIdempotencyKey, are
        // returned unchanged with no write.
        if (job.status != AnalysisJobStatus.Pending || job.idempotencyKey.isValidRemoteIdempotencyKey()) {
            return job
        }
        val updatedAt = Instant.now()
        // A UUID's string form is 36 characters with no surrounding whitespace, so the repaired
        // key always passes isValidRemoteIdempotencyKey.
        val repairedKey = job.id.toString()
        // The expected key and the pending status are passed as guards, so updated is false if the row
        // changed key or status first.
        val updated = dao.rekeyPendingJobAndCurrentAttempt(
            jobId = job.id,
            currentAttemptId = job.currentAttemptId,
            expectedIdempotencyKey = job.idempotencyKey,
            idempotencyKey = repairedKey,
            pendingStatus = AnalysisJobStatus.Pending.rawValue,
            updatedAt = updatedAt,
        )
        // The row is re-read whether or not the update applied, so the caller receives the row as
        // stored. If the row has vanished, IllegalArgumentException is thrown.
        val current = requireNotNull(dao.jobById(job.id)) {
            "Pending analysis job disappeared while repairing its remote identity."
        }.toLocalRecord()
        // A lost race is accepted when the stored key is already valid. Otherwise
        // IllegalStateException is thrown.
        check(updated || current.idempotencyKey.isValidRemoteIdempotencyKey()) {
            "Pending analysis job could not repair its remote idempotency key."
        }
        return current
    }

    /**
     * Returns true only when exactly one row was updated. The pending status is passed as the
     * guard value for the update.
     */
    suspend fun markRunning(id: UUID, updatedAt: Instant = Instant.now()): Boolean =
        dao.markRunning(
            id = id,
            pendingStatus = AnalysisJobStatus.Pending.rawValue,
            updatedAt = updatedAt,
        ) == 1

    suspend fun markWaitingForRecovery(
        id: UUID,
        error: RecognitionError,
        updatedAt: Instant = Instant.now(),
    ): AnalysisJobFinalization {
        // The recovery state is derived from the error code, and the stored message is the error's
        // user-facing text. The cache state is converted to the job-side enum.
        val result = finalize(id) {
            dao.markWaitingForRecovery(
                id = id,
                pendingStatus = AnalysisJobStatus.Pending.rawValue,
                recoveryStateRaw = error.toRecoveryState().rawValue,
                failureCodeRaw = error.code.rawValue,
                failureStageRaw = error.stage.rawValue,
                failureMessage = error.userFacingMessage(),
                serverCacheStateRaw = error.serverCacheState.toAnalysisCacheState().rawValue,
                updatedAt = updatedAt,
            )
        }
        // The attempt row is refreshed only when the update changed a row, so an ignored call
        // leaves history untouched.
        if (result is AnalysisJobFinalization.Applied) {
            dao.upsertAttempt(result.job.toAttemptEntity())
        }
        return result
    }

    suspend fun markSucceeded(
        id: UUID,
        completedAt: Instant = Instant.now(),
    ): AnalysisJobFinalization {
        // Passes both the pending and the succeeded status values. The updated-row count decides
        // between Applied and Ignored.
        val result = finalize(id) {
            dao.markSucceeded(
                id = id,
                pendingStatus = AnalysisJobStatus.Pending.rawValue,
                succeededStatus = AnalysisJobStatus.Succeeded.rawValue,
                completedAt = completedAt,
            )
        }
        // Copies the succeeded state, including completedAt-driven updatedAt values as stored,
        // into the current attempt row.
        if (result is AnalysisJobFinalization.Applied) {
            dao.upsertAttempt(result.job.toAttemptEntity())
        }
        return result
    }

    suspend fun markFailed(
        id: UUID,
        failureKind: AnalysisJobFailureKind,
        failureMessage: String,
        completedAt: Instant = Instant.now(),
        error: RecognitionError? = null,
    ): AnalysisJobFinalization {
        // When error is null, the defaults are the failureMessage argument, code "remote_failure",
        // the Submission stage and Unknown cache state. When error is given, its user-facing
        // message replaces failureMessage. The completion stage is reset to NotStarted either way.
        val result = finalize(id) {
            dao.markFailed(
                id = id,
                pendingStatus = AnalysisJobStatus.Pending.rawValue,
                failedStatus = AnalysisJobStatus.Failed.rawValue,
                failureKindRaw = failureKind.rawValue,
                failureMessage = error?.userFacingMessage() ?: failureMessage,
                failureCodeRaw = error?.code?.rawValue ?: "remote_failure",
                failureStageRaw = error?.stage?.rawValue ?: AnalysisJobFailureStage.Submission.rawValue,
                serverCacheStateRaw = error?.serverCacheState?.toAnalysisCacheState()?.rawValue
                    ?: AnalysisJobServerCacheState.Unknown.rawValue,
                localCompletionStageRaw = AnalysisJobLocalCompletionStage.NotStarted.rawValue,
                completedAt = completedAt,
            )
        }
        // Copies the failed state into the current attempt row. The row's retryable flag is
        // derived from the failure kind.
        if (result is AnalysisJobFinalization.Applied) {
            dao.upsertAttempt(result.job.toAttemptEntity())
        }
        return result
    }

    /**
     * A valid key has 1 to 128 characters and nothing trimmed from either end. For example, " abc"
     * fails, "abc" passes, and a 129-character key fails.
     */
    private fun String.isValidRemoteIdempotencyKey(): Boolean =
        length in 1..128 && this == trim()

    private suspend fun ensureAttemptHistory(job: LocalAnalysisJobRecord) {
        // Inserts only when the logical request has no attempts at all. An existing history is
        // left as it is, even if it lacks the current attempt.
        if (dao.attemptsForLogicalRequest(job.logicalRequestId).isEmpty()) {
            dao.insertAttemptIfAbsent(job.toAttemptEntity())
        }
    }

    /**
     * The lambda returns an updated-row count. Any non-zero count yields Applied with the row
     * re-read, which must exist. Zero yields Ignored, carrying the current row, or null if the row
     * is gone.
     */
    private suspend fun finalize(id: UUID, update: suspend () -> Int): AnalysisJobFinalization =
        if (update() != 0) {
            AnalysisJobFinalization.Applied(
                requireNotNull(dao.jobById(id)) { "Analysis job must exist after finalization" }.toLocalRecord(),
            )
        } else {
            AnalysisJobFinalization.Ignored(dao.jobById(id)?.toLocalRecord())
        }

    private fun AnalysisJobEntity.toLocalRecord(): LocalAnalysisJobRecord =
        LocalAnalysisJobRecord(
            id = id,
            kind = AnalysisJobKind.fromRawValue(kindRaw),
            idempotencyKey = idempotencyKey,
            status = AnalysisJobStatus.fromRawValue(statusRaw),
            failureKind = failureKindRaw?.let(AnalysisJobFailureKind::fromRawValue),
            failureMessage = failureMessage,
            inputSnapshot = beforeMediaKey?.let {
                // A snapshot is rebuilt only when beforeMediaKey is stored. In that case mealId,
                // occurredAt, captureSource and includeNutrition must be non-null, or
                // requireNotNull throws IllegalArgumentException.
                AnalysisJobInputSnapshot(
                    beforeMediaKey = it,
                    afterMediaKey = afterMediaKey,
                    mealId = requireNotNull(mealId),
                    ownerUserId = ownerUserId,
                    occurredAt = requireNotNull(occurredAt),
                    captureSource = requireNotNull(captureSource),
                    totalWeightGrams = totalWeightGrams,
                    weightSourceRaw = weightSourceRaw,
                    includeNutrition = requireNotNull(includeNutrition),
                    languageCode = languageCode,
                    editedFoodName = editedFoodName,
                    editedIngredients = editedIngredients,
                    additionalPrompt = additionalPrompt,
                    targetFoodId = targetFoodId,
                    mealTypeRaw = mealTypeRaw,
                    recognitionWeightGrams = recognitionWeightGrams,
                )
            },
            createdAt = createdAt,
            updatedAt = updatedAt,
            completedAt = completedAt,
            logicalRequestId = logicalRequestId,
            currentAttemptId = currentAttemptId,
            attemptNumber = attemptNumber,
            recoveryState = AnalysisJobRecoveryState.fromRawValue(recoveryStateRaw),
            failureCode = failureCodeRaw,
            failureStage = AnalysisJobFailureStage.fromRawValue(failureStageRaw),
            serverCacheState = AnalysisJobServerCacheState.fromRawValue(serverCacheStateRaw),
            localCompletionStage = AnalysisJobLocalCompletionStage.fromRawValue(localCompletionStageRaw),
        )

    /**
     * The attempt row is keyed by currentAttemptId, so later upserts for the same job target the
     * same attempt id, while a retry's new attempt id adds another row. Cache state and completion
     * stage are stored as lowercased enum names, for example "cachedretryablefailure" or
     * "mealoutboxwritten". The retryable flag is true only for the Retryable failure kind.
     */
    private fun LocalAnalysisJobRecord.toAttemptEntity(): AnalysisJobAttemptEntity =
        AnalysisJobAttemptEntity(
            attemptId = currentAttemptId,
            jobId = id,
            logicalRequestId = logicalRequestId,
            attemptNumber = attemptNumber,
            idempotencyKey = idempotencyKey,
            statusRaw = toRecognitionAttemptStatus().rawValue(),
            serverCacheStateRaw = toRecognitionCacheState().name.lowercase(),
            localCompletionStageRaw = toRecognitionCompletionStage().name.lowercase(),
            failureCodeRaw = failureCode,
            failureStageRaw = failureStage?.rawValue,
            failureMessage = failureMessage,
            retryable = failureKind == AnalysisJobFailureKind.Retryable,
            createdAt = createdAt,
            updatedAt = updatedAt,
        )

    /**
     * Only three job statuses exist in this mapping, so attempt rows written by this class hold
     * only pending, succeeded or failed.
     */
    private fun LocalAnalysisJobRecord.toRecognitionAttemptStatus(): RecognitionAttemptStatus =
        when (status) {
            AnalysisJobStatus.Pending -> RecognitionAttemptStatus.Pending
            AnalysisJobStatus.Succeeded -> RecognitionAttemptStatus.Succeeded
            AnalysisJobStatus.Failed -> RecognitionAttemptStatus.Failed
        }

    /**
     * Lowercases the enum name, so Succeeded becomes "succeeded", the spelling the parser in
     * toRecognitionAttempt expects.
     */
    private fun RecognitionAttemptStatus.rawValue(): String = name.lowercase()

    private fun LocalAnalysisJobRecord.toRecognitionCacheState(): RecognitionServerCacheState =
        when (serverCacheState) {
            AnalysisJobServerCacheState.Unknown -> RecognitionServerCacheState.Unknown
            AnalysisJobServerCacheState.NotServedFromCache -> RecognitionServerCacheState.NotServedFromCache
            AnalysisJobServerCacheState.ServedFromCache -> RecognitionServerCacheState.ServedFromCache
            AnalysisJobServerCacheState.CachedRetryableFailure -> RecognitionServerCacheState.CachedRetryableFailure
            AnalysisJobServerCacheState.CachedFinalFailure -> RecognitionServerCacheState.CachedFinalFailure
        }

    private fun LocalAnalysisJobRecord.toRecognitionCompletionStage(): RecognitionLocalCompletionStage =
        when (localCompletionStage) {
            AnalysisJobLocalCompletionStage.NotStarted -> RecognitionLocalCompletionStage.NotStarted
            AnalysisJobLocalCompletionStage.MealWritten -> RecognitionLocalCompletionStage.MealWritten
            AnalysisJobLocalCompletionStage.ImageOutboxWritten -> RecognitionLocalCompletionStage.ImageOutboxWritten
            AnalysisJobLocalCompletionStage.MealOutboxWritten -> RecognitionLocalCompletionStage.MealOutboxWritten
            AnalysisJobLocalCompletionStage.Completed -> RecognitionLocalCompletionStage.Completed
        }

    private fun AnalysisJobAttemptEntity.toRecognitionAttempt(): RecognitionAttempt {
        // Matching is case-insensitive. Any unrecognized status, including a misspelling, reads
        // back as Pending.
        val status = when (statusRaw.lowercase()) {
            "running" -> RecognitionAttemptStatus.Running
            "waiting_for_recovery" -> RecognitionAttemptStatus.WaitingForRecovery
            "succeeded" -> RecognitionAttemptStatus.Succeeded
            "failed" -> RecognitionAttemptStatus.Failed
            "cancelled" -> RecognitionAttemptStatus.Cancelled
            else -> RecognitionAttemptStatus.Pending
        }
        // Both underscore and squashed spellings are accepted, and toAttemptEntity writes the
        // squashed form such as "servedfromcache". A null value, "unknown" or any unlisted text
        // falls back to Unknown.
        val cacheState = when (serverCacheStateRaw?.lowercase()) {
            "not_served_from_cache", "notservedfromcache" -> RecognitionServerCacheState.NotServedFromCache
            "served_from_cache", "servedfromcache" -> RecognitionServerCacheState.ServedFromCache
            "cached_retryable_failure", "cachedretryablefailure" -> RecognitionServerCacheState.CachedRetryableFailure
            "cached_final_failure", "cachedfinalfailure" -> RecognitionServerCacheState.CachedFinalFailure
            else -> RecognitionServerCacheState.Unknown
        }
        // An error is attached only to failed attempts. A null stored message becomes "Food
        // analysis failed.", and a null retryable flag counts as false.
        val error = if (status == RecognitionAttemptStatus.Failed) {
            RecognitionError(
                code = failureCodeRaw.toRecognitionErrorCode(),
                stage = failureStageRaw.toRecognitionFailureStage(),
                message = failureMessage ?: "Food analysis failed.",
                retryable = retryable == true,
                serverCacheState = cacheState,
            )
        } else {
            null
        }
        // NotStarted is written as "notstarted", which is not listed here. It lands in the else
        // branch and still yields NotStarted.
        val completionStage = when (localCompletionStageRaw.lowercase()) {
            "meal_written", "mealwritten" -> RecognitionLocalCompletionStage.MealWritten
            "image_outbox_written", "imageoutboxwritten" -> RecognitionLocalCompletionStage.ImageOutboxWritten
            "meal_outbox_written", "mealoutboxwritten" -> RecognitionLocalCompletionStage.MealOutboxWritten
            "completed" -> RecognitionLocalCompletionStage.Completed
            else -> RecognitionLocalCompletionStage.NotStarted
        }
        // The recognition-side cache state parsed above is used both here and inside the error, so
        // the two always agree.
        return RecognitionAttempt(
            attemptId = attemptId,
            logicalRequestId = logicalRequestId,
            attemptNumber = attemptNumber,
            idempotencyKey = idempotencyKey,
            status = status,
            serverCacheState = cacheState,
            localCompletionStage = completionStage,
            error = error,
            createdAt = createdAt,
            updatedAt = updatedAt,
        )
    }

    /**
     * Matching is case-insensitive. Both "quota_exhausted" and "quota_exceeded" become
     * QuotaExceeded, and the "remote_failure" default used by markFailed maps to RemoteFailure.
     */
    private fun String?.toRecognitionErrorCode(): RecognitionErrorCode =
        when (this?.lowercase()) {
            "invalid_input" -> RecognitionErrorCode.InvalidInput
            "asset_unavailable" -> RecognitionErrorCode.AssetUnavailable
            "quota_exhausted", "quota_exceeded" -> RecognitionErrorCode.QuotaExceeded
            "access_denied" -> RecognitionErrorCode.AccessDenied
            "cached_retryable_failure" -> RecognitionErrorCode.CachedRetryableFailure
            "analysis_pending", "analysispending" -> RecognitionErrorCode.AnalysisPending
            "lookup_temporary_failure", "lookuptemporaryfailure" -> RecognitionErrorCode.LookupTemporaryFailure
            "transport_interrupted", "transportinterrupted" -> RecognitionErrorCode.TransportInterrupted
            "local_completion_failed" -> RecognitionErrorCode.LocalCompletionFailed
            "cancelled" -> RecognitionErrorCode.Cancelled
            "remote_failure" -> RecognitionErrorCode.RemoteFailure
            // Null and unrecognized codes both become Unknown.
            null -> RecognitionErrorCode.Unknown
            else -> RecognitionErrorCode.Unknown
        }

    private fun String?.toRecognitionFailureStage(): RecognitionFailureStage =
        when (this?.lowercase()) {
            "asset_preparation" -> RecognitionFailureStage.AssetPreparation
            "remote_lookup" -> RecognitionFailureStage.RemoteLookup
            "local_completion" -> RecognitionFailureStage.LocalCompletion
            "sync_handoff" -> RecognitionFailureStage.SyncHandoff
            "cancellation" -> RecognitionFailureStage.Cancellation
            // Null and unrecognized stage strings both fall back to Submission.
            null -> RecognitionFailureStage.Submission
            else -> RecognitionFailureStage.Submission
        }

    private fun RecognitionError.toRecoveryState(): AnalysisJobRecoveryState =
        when (code) {
            // AnalysisPending, and any code not listed, map to PendingLookup. Only
            // LookupTemporaryFailure and TransportInterrupted map to TemporaryLookupFailure.
            RecognitionErrorCode.AnalysisPending -> AnalysisJobRecoveryState.PendingLookup
            RecognitionErrorCode.LookupTemporaryFailure,
            RecognitionErrorCode.TransportInterrupted -> AnalysisJobRecoveryState.TemporaryLookupFailure
            else -> AnalysisJobRecoveryState.PendingLookup
        }

    private fun RecognitionServerCacheState.toAnalysisCacheState(): AnalysisJobServerCacheState =
        when (this) {
            // This is a one-to-one mapping written as an exhaustive when expression. Adding a
            // value to the recognition enum stops compilation until a branch is added here.
            RecognitionServerCacheState.Unknown -> AnalysisJobServerCacheState.Unknown
            RecognitionServerCacheState.NotServedFromCache -> AnalysisJobServerCacheState.NotServedFromCache
            RecognitionServerCacheState.ServedFromCache -> AnalysisJobServerCacheState.ServedFromCache
            RecognitionServerCacheState.CachedRetryableFailure -> AnalysisJobServerCacheState.CachedRetryableFailure
            RecognitionServerCacheState.CachedFinalFailure -> AnalysisJobServerCacheState.CachedFinalFailure
        }
}
