/*
 * Accepts a workspace request to analyse a food photo and turns it into a FoodAnalysis job,
 * reusing earlier attempts for the same photo where it can. submit stamps the chosen meal type
 * into the snapshot and then, in one transaction, validates the request. It then swaps in the
 * latest stored attempt for the same beforeMediaKey, replays a job that already owns the
 * idempotency key, or finally retries a cached retryable failure or submits a new job. A snapshot
 * conflict on that final submit is rethrown as WorkspaceFoodAnalysisIntakeConflictException, so it
 * leaves withTransaction and is caught outside as Conflict. When the idempotency key parses as a
 * UUID, toUuidOrNull lets it double as the job id.
 */
package com.cysarel.app.data.local

import androidx.room.withTransaction
import com.cysarel.app.app.lifecycle.WorkspaceFoodAnalysisIntakeCommand
import com.cysarel.app.app.lifecycle.WorkspaceFoodAnalysisIntakeRejection
import com.cysarel.app.app.lifecycle.WorkspaceFoodAnalysisIntakeStoreResult
import com.cysarel.app.app.lifecycle.WorkspaceFoodAnalysisIntakeStoring
import com.cysarel.app.domain.analysis.AnalysisJobFailureKind
import com.cysarel.app.domain.analysis.AnalysisJobKind
import com.cysarel.app.domain.analysis.AnalysisJobServerCacheState
import com.cysarel.app.domain.analysis.AnalysisJobStatus
import com.cysarel.app.domain.meals.MealType
import java.util.UUID

class RoomWorkspaceFoodAnalysisIntakeStore(
    private val database: CalbankDatabase,
    private val jobs: AnalysisJobLocalRepository,
) : WorkspaceFoodAnalysisIntakeStoring {
    override suspend fun submit(
        ownerUserId: UUID,
        command: WorkspaceFoodAnalysisIntakeCommand,
    ): WorkspaceFoodAnalysisIntakeStoreResult = try {
        // The chosen meal type is recorded in the snapshot before anything is stored.
        val snapshotCommand = command.copy(inputSnapshot = command.inputSnapshot.copy(
            mealTypeRaw = command.mealType.rawValue,
        ))
        // Each step below reads what the previous one decided, so they run in this order in one
        // transaction. Rejection and replay results end the block early.
        database.withTransaction {
            validate(ownerUserId, snapshotCommand)?.let {
                return@withTransaction WorkspaceFoodAnalysisIntakeStoreResult.Rejected(it)
            }
            // From here on, the caller's key and snapshot may have been replaced by those of the
            // latest job for the same photo.
            val effectiveCommand = commandForLatestPhotoAttempt(ownerUserId, snapshotCommand)
            existingIdentity(ownerUserId, effectiveCommand)?.let { return@withTransaction it }
            submitWithoutCreatingParent(ownerUserId, effectiveCommand)
        }
    } catch (conflict: WorkspaceFoodAnalysisIntakeConflictException) {
        WorkspaceFoodAnalysisIntakeStoreResult.Conflict(conflict.job)
    }

    private suspend fun validate(
        ownerUserId: UUID,
        command: WorkspaceFoodAnalysisIntakeCommand,
    ): WorkspaceFoodAnalysisIntakeRejection? {
        val snapshot = command.inputSnapshot
        if (snapshot.ownerUserId != ownerUserId) {
            return WorkspaceFoodAnalysisIntakeRejection.SnapshotOwnerMismatch
        }
        if (command.idempotencyKey.isBlank() ||
            snapshot.targetFoodId != null ||
            snapshot.editedFoodName != null ||
            snapshot.editedIngredients != null ||
            snapshot.additionalPrompt != null
        ) {
            return WorkspaceFoodAnalysisIntakeRejection.InvalidFoodAnalysisInput
        }
        return null
    }

    private suspend fun commandForLatestPhotoAttempt(
        ownerUserId: UUID,
        command: WorkspaceFoodAnalysisIntakeCommand,
    ): WorkspaceFoodAnalysisIntakeCommand {
        val latest = jobs.latestFoodAnalysisJobForBeforeMediaKey(command.inputSnapshot.beforeMediaKey, ownerUserId)
            ?: return command
        val latestSnapshot = latest.inputSnapshot ?: return command
        // This chooses the key that decides replay versus a new attempt. Pending and Succeeded
        // reuse the old key so existingIdentity replays it. A Retryable failure gets a fresh
        // random UUID so a new attempt can start, and any other failure keeps the old key.
        val idempotencyKey = when (latest.status) {
            AnalysisJobStatus.Pending, AnalysisJobStatus.Succeeded ->
                latest.idempotencyKey
            AnalysisJobStatus.Failed ->
                if (latest.failureKind == AnalysisJobFailureKind.Retryable) {
                    UUID.randomUUID().toString()
                } else {
                    latest.idempotencyKey
                }
        }
        // The stored snapshot replaces the caller's, so a repeat of the same photo keeps the
        // earlier meal type. The command's own meal type is used only when the stored snapshot
        // holds no raw meal type.
        return command.copy(
            idempotencyKey = idempotencyKey,
            mealType = latestSnapshot.mealTypeRaw?.let { MealType.fromRaw(it) } ?: command.mealType,
            inputSnapshot = latestSnapshot,
        )
    }

    /**
     * This returns null when no FoodAnalysis job uses this key, letting submit fall through. A job
     * owned by someone else is rejected. Otherwise the same key and snapshot are resubmitted, and
     * the repository must report a replay or check throws IllegalStateException.
     */
    private suspend fun existingIdentity(
        ownerUserId: UUID,
        command: WorkspaceFoodAnalysisIntakeCommand,
    ): WorkspaceFoodAnalysisIntakeStoreResult? {
        val existing = database.analysisJobDao().jobByIdentity(
            AnalysisJobKind.FoodAnalysis.rawValue,
            command.idempotencyKey,
        ) ?: return null
        if (existing.ownerUserId != ownerUserId) {
            return WorkspaceFoodAnalysisIntakeStoreResult.Rejected(
                WorkspaceFoodAnalysisIntakeRejection.ExistingIdentityOwnerMismatch,
            )
        }
        return try {
            val submission = jobs.submit(
                kind = AnalysisJobKind.FoodAnalysis,
                idempotencyKey = command.idempotencyKey,
                inputSnapshot = command.inputSnapshot,
                jobId = command.idempotencyKey.toUuidOrNull() ?: UUID.randomUUID(),
            )
            check(submission.isReplay) { "Existing analysis identity must replay." }
            WorkspaceFoodAnalysisIntakeStoreResult.Submitted(submission)
        } catch (conflict: AnalysisJobSnapshotConflictException) {
            WorkspaceFoodAnalysisIntakeStoreResult.Conflict(conflict.existingJob)
        }
    }

    /**
     * This makes the final attempt once no job owns the key. A cached retryable failure for the
     * photo is retried under the new key, and everything else is submitted fresh.
     */
    private suspend fun submitWithoutCreatingParent(
        ownerUserId: UUID,
        command: WorkspaceFoodAnalysisIntakeCommand,
    ): WorkspaceFoodAnalysisIntakeStoreResult {
        val retryableCache = jobs.latestFoodAnalysisJobForBeforeMediaKey(command.inputSnapshot.beforeMediaKey, ownerUserId)
        // A cached retryable failure for the same photo is retried instead of submitted anew.
        if (
            retryableCache != null &&
            retryableCache.status == AnalysisJobStatus.Failed &&
            retryableCache.failureKind == AnalysisJobFailureKind.Retryable &&
            (
                retryableCache.failureCode == "cached_retryable_failure" ||
                    retryableCache.serverCacheState == AnalysisJobServerCacheState.CachedRetryableFailure
                )
        ) {
            return WorkspaceFoodAnalysisIntakeStoreResult.Submitted(
                jobs.retryAfterCachedFailure(
                    failedJob = retryableCache,
                    newIdempotencyKey = command.idempotencyKey,
                    jobId = command.idempotencyKey.toUuidOrNull() ?: UUID.randomUUID(),
                ),
            )
        }
        // This rejects only when the meal row exists and belongs to another user; a missing meal
        // does not stop the submission.
        database.myDayDao().mealById(command.inputSnapshot.mealId)?.let {
            if (it.ownerUserId != ownerUserId) {
                return WorkspaceFoodAnalysisIntakeStoreResult.Rejected(
                    WorkspaceFoodAnalysisIntakeRejection.MealOwnerMismatch,
                )
            }
        }
        return try {
            WorkspaceFoodAnalysisIntakeStoreResult.Submitted(
                jobs.submit(
                    kind = AnalysisJobKind.FoodAnalysis,
                    idempotencyKey = command.idempotencyKey,
                    inputSnapshot = command.inputSnapshot,
                    jobId = command.idempotencyKey.toUuidOrNull() ?: UUID.randomUUID(),
                ),
            )
        } catch (conflict: AnalysisJobSnapshotConflictException) {
            // Rethrowing as a different type carries the conflicting job out of withTransaction to
            // the handler in submit.
            throw WorkspaceFoodAnalysisIntakeConflictException(conflict.existingJob)
        }
    }
}

/**
 * This returns null for keys not in UUID form: "abc" gives null, so callers fall back to
 * UUID.randomUUID() for the job id.
 */
internal fun String.toUuidOrNull(): UUID? = try {
    UUID.fromString(this)
} catch (_: IllegalArgumentException) {
    null
}
