/*
 * The scheduler first marks the maintenance work-state row as ready for local-only use, then
 * enqueues the maintenance worker as unique one-time work. It returns the worker's class name. The
 * worker later upserts the same id with status "ready", so the row's status changes once the job
 * runs.
 */
package com.cysarel.app.data.work

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.cysarel.app.data.local.dao.LocalFixtureDao
import com.cysarel.app.data.local.entities.LocalWorkStateEntity
import java.time.Instant

class CalbankLocalWorkScheduler(
  private val context: Context,
  private val dao: LocalFixtureDao,
) {
  suspend fun ensureBoundaryReady(): String {
    dao.upsertLocalWorkState(
      LocalWorkStateEntity(
        id = CalbankLocalMaintenanceWorker.WORK_STATE_ID,
        status = "ready-local-only",
        workerClassName = CalbankLocalMaintenanceWorker::class.java.simpleName,
        remoteCallsAllowed = false,
        updatedAt = Instant.parse("2026-05-01T00:00:00Z"),
      ),
    )

    // The tag reuses the unique work name, so the job can be found by either name or tag.
    val request = OneTimeWorkRequest.Builder(CalbankLocalMaintenanceWorker::class.java)
      .addTag(UNIQUE_WORK_NAME)
      .build()

    // KEEP leaves any pending or running job with this name in place, so repeated calls don't
    // stack jobs. The upsert above still runs on every call.
    WorkManager.getInstance(context.applicationContext)
      .enqueueUniqueWork(
        UNIQUE_WORK_NAME,
        ExistingWorkPolicy.KEEP,
        request,
      )

    return CalbankLocalMaintenanceWorker::class.java.simpleName
  }

  companion object {
    const val UNIQUE_WORK_NAME = "calbank-local-maintenance"
  }
}
