/*
 * A WorkManager background job records a fixed local work-state row. It opens its own database
 * instance, upserts the row with remote calls disallowed, closes the database and reports success.
 */
package com.cysarel.app.data.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.cysarel.app.data.local.CalbankDatabase
import com.cysarel.app.data.local.entities.LocalWorkStateEntity
import java.time.Instant

class CalbankLocalMaintenanceWorker(
  appContext: Context,
  params: WorkerParameters,
) : CoroutineWorker(appContext, params) {
  override suspend fun doWork(): Result {
    // A fresh database is opened on each run, and the finally block closes it even if the upsert
    // throws.
    val database = CalbankDatabase.create(applicationContext)
    try {
      database.localFixtureDao().upsertLocalWorkState(
        LocalWorkStateEntity(
          id = "local-maintenance",
          status = "ready",
          workerClassName = javaClass.simpleName,
          remoteCallsAllowed = false,
          updatedAt = Instant.parse("2026-05-01T00:00:00Z"),
        ),
      )
    } finally {
      database.close()
    }
    // Reached only when the upsert did not throw.
    return Result.success()
  }

  companion object {
    /**
     * This equals the id that doWork writes literally, so the worker and the scheduler upsert the
     * same row.
     */
    const val WORK_STATE_ID = "local-maintenance"
  }
}
