package com.cysarel.app.data.work

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.cysarel.app.data.local.CalbankDatabase
import kotlinx.coroutines.runBlocking
import stubs.host.WorkManagerHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CalbankLocalMaintenanceWorkTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun theLocalBoundaryIsMarkedAndItsWorkerMarksItReady() = runBlocking {
        // The host's part: Robolectric runs no manifest provider (androidx.startup starts WorkManager on a device)
        // and binds no service (Room's multi-instance invalidation then goes without it).
        WorkManagerHost.start(context)
        shadowOf(context as Application).apply {
            declareComponentUnbindable(ComponentName(context, "androidx.room.MultiInstanceInvalidationService"))
            setUnbindServiceCallsOnServiceDisconnected(false)
        }
        val database = CalbankDatabase.create(context)
        val dao = database.localFixtureDao()
        assertEquals("CalbankLocalMaintenanceWorker", CalbankLocalWorkScheduler(context, dao).ensureBoundaryReady())
        fun state() = WorkManager.getInstance(context).getWorkInfosForUniqueWork(CalbankLocalWorkScheduler.UNIQUE_WORK_NAME).get().single().state
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (state() != WorkInfo.State.SUCCEEDED) Thread.sleep(50)
        }
        assertEquals(WorkInfo.State.SUCCEEDED, state())
        assertEquals("ready", dao.localWorkStatus())
        database.close()
    }
}
