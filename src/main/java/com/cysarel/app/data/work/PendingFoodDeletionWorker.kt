/*
 * Runs a deferred food deletion in the background once its recovery time arrives. The companion's
 * schedule enqueues one delayed, uniquely named job per deletion id. doWork reads that id back,
 * checks that a pending record still exists and restores the persisted auth session. It then hands
 * a PendingFoodDeletionCommitter callbacks that mark the food deleted in the database, clear the
 * local delete marker and enqueue authenticated background work. The commit result decides between
 * success and retry.
 */
package com.cysarel.app.data.work

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.cysarel.app.data.auth.EncryptedAuthSessionStore
import com.cysarel.app.data.local.CalbankDatabase
import com.cysarel.app.data.local.MealFoodWriteRepository
import com.cysarel.app.data.local.MyDayLocalInteractionStore
import com.cysarel.app.data.local.PendingFoodDeletionCommitResult
import com.cysarel.app.data.local.PendingFoodDeletionCommitter
import com.cysarel.app.data.local.PendingFoodDeletionStore
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import java.time.Duration
import java.time.Instant
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

class PendingFoodDeletionWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        // A missing or unparsable id can never succeed on a later attempt, so it ends in permanent
        // failure rather than a retry.
        val id = inputData.getString(KEY_ID)
            ?.let { runCatching { UUID.fromString(it) }.getOrNull() }
            ?: return Result.failure()
        val appContext = applicationContext
        val deletionStore = PendingFoodDeletionStore(appContext)
        // Nothing left to commit: the deletion was already resolved elsewhere.
        deletionStore.read(id) ?: return Result.success()
        // The database is opened only after the early returns and is closed in the finally block
        // on every path below, including rethrown cancellation.
        val database = CalbankDatabase.create(appContext)

        return try {
            val persistedAuthSessionStore = EncryptedAuthSessionStore(appContext)
            val authSessionRuntime = PersistedAuthSessionRuntime(persistedAuthSessionStore)
            // The session is restored before the committer is built so that the currentOwner
            // lambda reads the owner loaded from encrypted storage.
            authSessionRuntime.restore(Instant.now())
            val localInteractionStore = MyDayLocalInteractionStore(appContext)
            // In clearMarker, a deletion that carries a mealId clears the meal-scoped marker; one
            // with a null mealId falls back to the overload keyed by owner and food only.
            val committer = PendingFoodDeletionCommitter(
                store = deletionStore,
                currentOwner = { authSessionRuntime.persistedOwnerUserId },
                delete = { deletion, at ->
                    MealFoodWriteRepository(database).markFoodDeleted(
                        ownerUserId = deletion.ownerUserId,
                        foodId = deletion.foodId,
                        now = at,
                        mealId = deletion.mealId,
                    )
                },
                clearMarker = { deletion ->
                    deletion.mealId
                        ?.let { mealId ->
                            localInteractionStore.clearLocalDeleteMarker(
                                ownerUserId = deletion.ownerUserId,
                                mealId = mealId,
                                foodId = deletion.foodId,
                            )
                        }
                        ?: localInteractionStore.clearLocalDeleteMarker(deletion.ownerUserId, deletion.foodId)
                },
                onCommitted = { WorkManagerAuthenticatedBackgroundWorkEnqueuer(appContext).enqueue() },
            )
            // With requireDue set, a deletion whose time has not yet come reports NotDue and is
            // retried later instead of being committed early.
            when (
                committer.commit(
                    id = id,
                    now = Instant.now(),
                    requireDue = true,
                )
            ) {
                PendingFoodDeletionCommitResult.Committed,
                PendingFoodDeletionCommitResult.AlreadyResolved,
                -> Result.success()

                // These outcomes are retried with the exponential backoff from schedule, starting
                // at 10 seconds.
                PendingFoodDeletionCommitResult.NotDue,
                PendingFoodDeletionCommitResult.OwnerUnavailable,
                PendingFoodDeletionCommitResult.LocalRecordUnavailable,
                -> Result.retry()
            }
        } catch (exception: Exception) {
            // Cancellation is rethrown so that stopping the worker is not turned into a retry.
            if (exception is CancellationException) throw exception
            Result.retry()
        } finally {
            database.close()
        }
    }

    companion object {
        private const val KEY_ID = "pending_food_deletion_id"

        fun schedule(context: Context, id: UUID, recoveryAt: Instant) {
            // Example: a recoveryAt 30 seconds ahead gives a delay of 30000 ms, while a recoveryAt
            // already past gives a negative value that is clamped to 0, so the job runs at once.
            val delayMillis = Duration.between(Instant.now(), recoveryAt).toMillis().coerceAtLeast(0L)
            val request = OneTimeWorkRequestBuilder<PendingFoodDeletionWorker>()
                .setInputData(workDataOf(KEY_ID to id.toString()))
                .setInitialDelay(delayMillis, TimeUnit.MILLISECONDS)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10, TimeUnit.SECONDS)
                .build()
            // The name is derived from the id, and KEEP leaves any pending job for the same
            // deletion in place, so scheduling it twice queues only one job.
            WorkManager.getInstance(context.applicationContext)
                .enqueueUniqueWork(
                    "pending-food-deletion:$id",
                    ExistingWorkPolicy.KEEP,
                    request,
                )
        }
    }
}
