/*
 * Defines the one-time maintenance job: the worker runs only while a network is connected and is
 * tagged with the same name used for uniqueness.
 */
package com.cysarel.app.data.work

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder

import java.util.concurrent.TimeUnit

object AuthenticatedBackgroundWorkRequest {
    const val UNIQUE_WORK_NAME = "calbank-authenticated-maintenance"

    /**
     * Calls create() each time, so every command carries a new request. Under APPEND_OR_REPLACE, a
     * still-pending job with this name gets the new one appended after it, while a failed or
     * cancelled chain is replaced.
     */
    fun enqueueCommand(): AuthenticatedBackgroundWorkEnqueueCommand =
        AuthenticatedBackgroundWorkEnqueueCommand(
            uniqueWorkName = UNIQUE_WORK_NAME,
            policy = ExistingWorkPolicy.APPEND_OR_REPLACE,
            request = create(),
        )

    fun create(): OneTimeWorkRequest {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // Exponential backoff from 10 seconds doubles the wait after each retry result (10, 20,
        // then 40 seconds), up to WorkManager's cap.
        return OneTimeWorkRequestBuilder<CalbankAuthenticatedMaintenanceWorker>()
            .setConstraints(constraints)
            .setBackoffCriteria(
                BackoffPolicy.EXPONENTIAL,
                10,
                TimeUnit.SECONDS,
            )
            .addTag(UNIQUE_WORK_NAME)
            .build()
    }
}
