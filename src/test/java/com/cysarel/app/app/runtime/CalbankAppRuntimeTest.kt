package com.cysarel.app.app.runtime

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import com.cysarel.app.data.remote.StubRemote
import com.cysarel.app.data.settings.HealthConnectSettingsRepository
import com.cysarel.app.features.entry.AppEntryDestination
import kotlinx.coroutines.runBlocking
import org.junit.After
import com.cysarel.app.data.auth.EncryptedAuthSessionStore
import com.cysarel.app.app.lifecycle.OAuthAuthorizationLaunchResult
import com.cysarel.app.domain.access.AccessSnapshotRuntimeState
import com.cysarel.app.domain.auth.OAuthFlowResult
import com.cysarel.app.domain.auth.OAuthProvider
import com.cysarel.app.domain.auth.LocalAuthSessionState
import com.cysarel.app.domain.profile.LocalProfile
import com.cysarel.app.features.entry.AppEntryExperienceStore
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import okhttp3.Request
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

    private fun start(before: suspend (CalbankAppRuntime) -> Unit = {}): CalbankAppRuntime =
        CalbankAppRuntime.create(context, remote.http).also {
            runBlocking { before(it) }
            it.lifecycleCoordinator.onAppBoot()
        }

    private fun await(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertTrue(what, condition())
    }

    private fun profile(owner: String) = Instant.now().let { now ->
        LocalProfile(owner, "Ada", "ada", null, null, "female", 36, 168.0, 60.0, 58.0, "maintain", "moderate",
            1350.0, 2090.0, 2090, now, now)
    }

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

    @Test
    fun storedSessionRestoresRefreshesAndReachesTheTabs() {
        val session = remote.signIn()
        runBlocking {
            EncryptedAuthSessionStore(context).write(session.copy(accessTokenExpiresAt = Instant.now().minusSeconds(60)))
        }
        // A returning user: entry experience done, Health Connect consent already reviewed.
        AppEntryExperienceStore(context).setHasCompletedInitialEntryExperience(true)
        val runtime = start {
            it.localProfileRepository!!.save(profile(session.subjectId))
            HealthConnectSettingsRepository(context).update(session.subjectId) { settings -> settings.copy(consentReviewed = true) }
        }
        runtime.awaitDestination(AppEntryDestination.MainTabs)
        await("refreshed session") { runtime.authSessionRuntime!!.state.value is LocalAuthSessionState.Authenticated }
        val restored = runtime.authSessionRuntime!!.state.value as LocalAuthSessionState.Authenticated
        assertNotEquals(session.accessToken, restored.session.accessToken)
        await("access snapshot") {
            runtime.authenticatedRemoteSyncRuntime!!.accessSnapshotRuntime.state.value is AccessSnapshotRuntimeState.Ready
        }
        runtime.closeAfterBackgroundWorker()
    }

    @Test
    fun signInThroughTheOAuthCallback() = runBlocking {
        val runtime = start()
        runtime.awaitDestination(AppEntryDestination.LandingLogin)
        val launch = runtime.beginOAuthAuthorization(OAuthProvider.Google) as OAuthAuthorizationLaunchResult.Started
        // The browser's part: the provider signs in and redirects to the app's callback.
        val callback = remote.http.newBuilder().followRedirects(false).build()
            .newCall(Request.Builder().url(launch.authorizationUri.toString()).build()).execute()
            .use { it.header("Location")!! }
        val result = runtime.handleOAuthCallback(Intent(Intent.ACTION_VIEW, Uri.parse(callback)))
        assertTrue(result is OAuthFlowResult.Authenticated)
        assertEquals(LocalAuthSessionState.Authenticated((result as OAuthFlowResult.Authenticated).session),
            runtime.authSessionRuntime!!.state.value)
        // A new account has no profile yet, so entry goes on to set one up.
        await("entry leaves the login") { runtime.state.value.appEntryFlow.destination != AppEntryDestination.LandingLogin }
        runtime.closeAfterBackgroundWorker()
    }
}
