/*
 * Converts the maintenance outcome for WorkManager: Retry requests a retry under the request's
 * backoff, while Skipped and Succeeded both finish as success, so neither is rerun.
 */
package com.cysarel.app.data.work

import androidx.work.ListenableWorker

import com.cysarel.app.app.lifecycle.AuthenticatedBackgroundWorkResult

fun AuthenticatedBackgroundWorkResult.toWorkManagerResult(): ListenableWorker.Result =
    when (this) {
        AuthenticatedBackgroundWorkResult.Retry -> ListenableWorker.Result.retry()
        AuthenticatedBackgroundWorkResult.Skipped,
        AuthenticatedBackgroundWorkResult.Succeeded,
        -> ListenableWorker.Result.success()
    }
