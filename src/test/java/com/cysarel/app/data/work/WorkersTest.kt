package com.cysarel.app.data.work

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.close
import com.cysarel.app.data.local.CalbankDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The workers run as WorkManager runs them. */
@RunWith(RobolectricTestRunner::class)
class WorkersTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    private val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
    private val internet = ShadowNetworkCapabilities.newInstance().also {
        shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    }

    @Before
    fun host() {
        // The host's part: Robolectric runs no manifest provider (androidx.startup starts WorkManager on a device),
        // binds no service (Room's multi-instance invalidation goes without it) and starts offline; each test gets
        // its own WorkManager on its own application.
        WorkManagerImpl.setDelegate(WorkManagerImpl(context, Configuration.Builder().build()))
        shadowOf(context as Application).apply {
            declareComponentUnbindable(ComponentName(context, "androidx.room.MultiInstanceInvalidationService"))
            setUnbindServiceCallsOnServiceDisconnected(false)
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
    }

    @After
    fun stop() {
        (WorkManager.getInstance(context) as WorkManagerImpl).close()
        WorkManagerImpl.setDelegate(null)
    }

    private fun awaitSucceeded(uniqueName: String) {
        fun state() = WorkManager.getInstance(context).getWorkInfosForUniqueWork(uniqueName).get().lastOrNull()?.state
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (state() != WorkInfo.State.SUCCEEDED) Thread.sleep(50)
        }
        assertEquals(WorkInfo.State.SUCCEEDED, state())
    }

    @Test
    fun theLocalBoundaryIsMarkedAndItsWorkerMarksItReady() = runBlocking {
        val database = CalbankDatabase.create(context)
        val dao = database.localFixtureDao()
        assertEquals("CalbankLocalMaintenanceWorker", CalbankLocalWorkScheduler(context, dao).ensureBoundaryReady())
        awaitSucceeded(CalbankLocalWorkScheduler.UNIQUE_WORK_NAME)
        assertEquals("ready", dao.localWorkStatus())
        database.close()
    }
}
