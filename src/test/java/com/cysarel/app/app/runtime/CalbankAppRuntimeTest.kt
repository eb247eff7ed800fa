package com.cysarel.app.app.runtime

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import com.cysarel.app.data.remote.StubRemote
import com.cysarel.app.features.entry.AppEntryDestination
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.host.AndroidKeyStoreStandIn

/** The runtime's jobs, each through CalbankAppRuntime.create against the stub server. */
@RunWith(RobolectricTestRunner::class)
class CalbankAppRuntimeTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val remote = StubRemote()

    init {
        AndroidKeyStoreStandIn.install()
        runCatching { WorkManager.initialize(context, Configuration.Builder().build()) }
    }

    @After
    fun tearDown() = remote.close()

    private fun start(): CalbankAppRuntime =
        CalbankAppRuntime.create(context, remote.http).also { it.lifecycleCoordinator.onAppBoot() }

    private fun CalbankAppRuntime.awaitDestination(destination: AppEntryDestination) {
        val deadline = System.currentTimeMillis() + 10_000
        while (state.value.appEntryFlow.destination != destination && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        assertEquals(destination, state.value.appEntryFlow.destination)
    }

    @Test
    fun coldStartWithoutSessionShowsLogin() {
        val runtime = start()
        runtime.awaitDestination(AppEntryDestination.LandingLogin)
        assertTrue(runtime.sessionRestorePlaceholderCoordinator.isInitialRouteResolved())
        runtime.closeAfterBackgroundWorker()
    }
}
