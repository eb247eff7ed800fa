/*
 * Drives CalbankAppRuntime through its jobs against StubRemote's server on Robolectric. Each test
 * builds a runtime with start, which runs an optional suspend setup step before onAppBoot. The
 * test then polls runtime state or the local database until a condition holds or ten seconds pass.
 * Tests that need a settled account go through signedInStart, which writes a session to the
 * encrypted store before boot and waits for the first meal sync. Another device is imitated with
 * raw RPC calls carrying the user's bearer token, and every test ends with
 * closeAfterBackgroundWorker.
 */
package com.cysarel.app.app.runtime

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.cysarel.app.app.lifecycle.AuthenticatedBackgroundWorkResult
import com.cysarel.app.app.lifecycle.OAuthAuthorizationLaunchResult
import com.cysarel.app.app.navigation.RootModalRoute
import com.cysarel.app.data.auth.EncryptedAuthSessionStore
import com.cysarel.app.data.remote.StubRemote
import com.cysarel.app.data.settings.HealthConnectSettingsRepository
import com.cysarel.app.data.work.AuthenticatedBackgroundWorkRequest
import com.cysarel.app.domain.access.AccessSnapshotRuntimeState
import com.cysarel.app.domain.auth.LocalAuthSessionSnapshot
import com.cysarel.app.domain.auth.LocalAuthSessionState
import com.cysarel.app.domain.auth.OAuthFlowResult
import com.cysarel.app.domain.auth.OAuthProvider
import com.cysarel.app.domain.profile.LocalProfile
import com.cysarel.app.features.entry.AppEntryDestination
import com.cysarel.app.features.entry.AppEntryExperienceStore
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.host.AndroidKeyStoreStandIn
import stubs.host.WorkManagerHost

/** The runtime's jobs, each through CalbankAppRuntime.create against the stub server. */
@RunWith(RobolectricTestRunner::class)
class CalbankAppRuntimeTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Each test instance gets its own StubRemote, whose server and OkHttp client both the runtime
     * and the raw RPC calls use; tearDown closes it after every test.
     */
    private val remote = StubRemote()

    /**
     * Runs when JUnit constructs the test instance, so key storage and WorkManager are set up
     * before any test builds a runtime or a store.
     */
    init {
        AndroidKeyStoreStandIn.install()
        WorkManagerHost.start(context)
    }

    @After
    fun tearDown() = remote.close()

    /**
     * The before hook runs after create but before onAppBoot, so whatever it saves, such as a
     * profile or Health Connect settings, is already in place when boot starts the entry flow.
     */
    private fun start(before: suspend (CalbankAppRuntime) -> Unit = {}): CalbankAppRuntime =
        CalbankAppRuntime.create(context, remote.http).also {
            runBlocking { before(it) }
            it.lifecycleCoordinator.onAppBoot()
        }

    /**
     * Polls every 20 ms for up to 10 seconds and then asserts the condition once more, so one that
     * turns true right at the deadline still passes, and a timeout fails with the message what.
     */
    private fun await(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertTrue(what, condition())
    }

    /** Another device's part: a call to the stub server's sync functions with the user's token. */
    private fun rpc(session: LocalAuthSessionSnapshot, function: String, body: JSONObject): JSONObject {
        // The request goes to the server's RPC path for function, with the publishable key as
        // apikey and the session's access token as bearer, the same headers an app on another
        // device would send.
        val request = Request.Builder().url("${remote.server.baseUri()}/rest/v1/rpc/$function")
            .header("apikey", remote.environment.supabasePublishableKey)
            .header("Authorization", "Bearer ${session.accessToken}")
            .post(body.toString().toRequestBody("application/json".toMediaType())).build()
        // A blank response body is parsed as an empty JSON object, so functions that return
        // nothing still yield a JSONObject.
        return remote.http.newCall(request).execute().use { JSONObject(it.body!!.string().ifBlank { "{}" }) }
    }

    /**
     * Every call gets a fresh operation id and a fresh writer id with last-writer-wins counter 1,
     * so no two calls share an operation id or writer.
     */
    private fun mutateMeal(session: LocalAuthSessionSnapshot, operation: String, mealId: UUID, foodId: UUID?, payload: JSONObject) =
        rpc(session, "apply_meal_mutation", JSONObject()
            .put("p_operation_id", UUID.randomUUID().toString()).put("p_operation", operation)
            .put("p_meal_id", mealId.toString()).put("p_food_id", foodId?.toString() ?: JSONObject.NULL).put("p_payload", payload)
            .put("p_lww_counter", 1).put("p_lww_writer_id", UUID.randomUUID().toString()))

    /** A lunch with one food, written by another device. */
    private fun createMealElsewhere(session: LocalAuthSessionSnapshot): UUID {
        val mealId = UUID.randomUUID()
        val now = Instant.now().toString()
        // The meal is created first with no food id; the food is then added to that meal id with
        // its own new id.
        mutateMeal(session, "create_meal", mealId, null, JSONObject().put("type", "lunch").put("date", now))
        mutateMeal(session, "create_food", mealId, UUID.randomUUID(), JSONObject().put("name", "Soup").put("calories", 180).put("date_time", now))
        return mealId
    }

    /**
     * Reads the meal straight from the runtime's meal sync DAO; null means it has not been stored
     * locally yet. The !! fails the test if the runtime has no local data graph.
     */
    private fun CalbankAppRuntime.localMeal(mealId: UUID) = runBlocking { localDataGraph!!.database.mealSyncDao().mealById(mealId) }

    /** A signed-in start whose first sync has settled, so what follows is the test's own doing. */
    private fun signedInStart(): Pair<CalbankAppRuntime, LocalAuthSessionSnapshot> {
        val session = remote.signIn()
        // The session is written before start, so boot finds a stored session and restores it
        // instead of showing login.
        runBlocking { EncryptedAuthSessionStore(context).write(session) }
        val runtime = start()
        val owner = UUID.fromString(session.subjectId)
        // A meal sync cursor for this owner is taken as the sign that the first meal sync has
        // finished.
        await("first meal sync") { runBlocking { runtime.localDataGraph!!.database.mealSyncDao().cursorFor(owner) } != null }
        // A further half second lets work started by that first sync settle before the test makes
        // its own changes.
        Thread.sleep(500)
        return runtime to session
    }

    /**
     * A complete profile owned by owner, with fixed sample values, so entry can find an existing
     * profile for the account.
     */
    private fun profile(owner: String) = Instant.now().let { now ->
        LocalProfile(owner, "Ada", "ada", null, null, "female", 36, 168.0, 60.0, 58.0, "maintain", "moderate",
            1350.0, 2090.0, 2090, now, now)
    }

    /**
     * Same polling as await, but on the entry flow's destination; the final assertEquals shows the
     * last destination seen if it never arrived.
     */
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
        // Once login is shown, the session restore placeholder must also report its initial route
        // as resolved.
        assertTrue(runtime.sessionRestorePlaceholderCoordinator.isInitialRouteResolved())
        runtime.closeAfterBackgroundWorker()
    }

    @Test
    fun storedSessionRestoresRefreshesAndReachesTheTabs() {
        val session = remote.signIn()
        runBlocking {
            // The stored token expired a minute ago, so reaching the tabs needs a refresh; the
            // later check that the access token changed shows that a refresh happened.
            EncryptedAuthSessionStore(context).write(session.copy(accessTokenExpiresAt = Instant.now().minusSeconds(60)))
        }
        // A returning user: entry experience done, Health Connect consent already reviewed.
        AppEntryExperienceStore(context).setHasCompletedInitialEntryExperience(true)
        // The profile and consent are saved through the runtime's own repository before boot, so
        // entry can go straight to MainTabs.
        val runtime = start {
            it.localProfileRepository!!.save(profile(session.subjectId))
            HealthConnectSettingsRepository(context).update(session.subjectId) { settings -> settings.copy(consentReviewed = true) }
        }
        runtime.awaitDestination(AppEntryDestination.MainTabs)
        await("refreshed session") { runtime.authSessionRuntime!!.state.value is LocalAuthSessionState.Authenticated }
        val restored = runtime.authSessionRuntime!!.state.value as LocalAuthSessionState.Authenticated
        assertNotEquals(session.accessToken, restored.session.accessToken)
        // The access snapshot must also reach Ready, which shows that remote sync was started with
        // the refreshed session.
        await("access snapshot") {
            runtime.authenticatedRemoteSyncRuntime!!.accessSnapshotRuntime.state.value is AccessSnapshotRuntimeState.Ready
        }
        runtime.closeAfterBackgroundWorker()
    }

    @Test
    fun signInThroughTheOAuthCallback() = runBlocking {
        val runtime = start()
        runtime.awaitDestination(AppEntryDestination.LandingLogin)
        // The cast fails the test if authorization did not start.
        val launch = runtime.beginOAuthAuthorization(OAuthProvider.Google) as OAuthAuthorizationLaunchResult.Started
        // The browser's part: the provider signs in and redirects to the app's callback.
        val callback = remote.http.newBuilder().followRedirects(false).build()
            .newCall(Request.Builder().url(launch.authorizationUri.toString()).build()).execute()
            .use { it.header("Location")!! }
        // The redirect is requested with followRedirects off, so the Location header holds the
        // app's callback link, and it is handed over as a view intent in the way the browser would
        // deliver it.
        val result = runtime.handleOAuthCallback(Intent(Intent.ACTION_VIEW, Uri.parse(callback)))
        assertTrue(result is OAuthFlowResult.Authenticated)
        assertEquals(LocalAuthSessionState.Authenticated((result as OAuthFlowResult.Authenticated).session),
            runtime.authSessionRuntime!!.state.value)
        // A new account has no profile yet, so entry goes on to set one up.
        await("entry leaves the login") { runtime.state.value.appEntryFlow.destination != AppEntryDestination.LandingLogin }
        runtime.closeAfterBackgroundWorker()
    }

    @Test
    fun foregroundSyncsWhatAnotherDeviceWrote() {
        val (runtime, session) = signedInStart()
        val mealId = createMealElsewhere(session)
        // Half a second after the remote write the meal must still be missing locally, so the
        // download that follows can be tied to onEnterForeground.
        Thread.sleep(500)
        assertNull(runtime.localMeal(mealId))
        runtime.lifecycleCoordinator.onEnterForeground()
        await("meal downloaded on foreground") { runtime.localMeal(mealId) != null }
        runtime.closeAfterBackgroundWorker()
    }

    @Test
    fun localWriteIsSyncedAndAFailedSyncIsRetried() {
        val (runtime, session) = signedInStart()
        val owner = UUID.fromString(session.subjectId)
        val first = createMealElsewhere(session)
        // Two meals are needed: the first is deleted while the server is up, the second after it
        // is stopped.
        val second = createMealElsewhere(session)
        runtime.lifecycleCoordinator.onEnterForeground()
        await("meals downloaded") { runtime.localMeal(first) != null && runtime.localMeal(second) != null }
        // Reads the server's copy of every meal through the snapshot RPC and unwraps each entry's
        // meal object.
        val snapshot = { rpc(session, "get_meal_sync_snapshot", JSONObject()).getJSONArray("meals").let { meals ->
            (0 until meals.length()).map { meals.getJSONObject(it).getJSONObject("meal") } } }
        runBlocking { runtime.mealFoodWriteRepository!!.markMealDeleted(owner, first) }
        // The local delete has been synced once the server's deleted_at for that meal is no longer
        // JSON null.
        await("deletion synced") { snapshot().single { it.getString("id") == first.toString() }.opt("deleted_at") != JSONObject.NULL }

        val workManager = WorkManager.getInstance(context)
        // Cancelling the unique work and waiting for the cancel to finish, then stopping the
        // server, means any ENQUEUED work under that name afterwards was scheduled by the failed
        // sync of the second delete.
        workManager.cancelUniqueWork(AuthenticatedBackgroundWorkRequest.UNIQUE_WORK_NAME).result.get()
        remote.server.stop()
        runBlocking { runtime.mealFoodWriteRepository!!.markMealDeleted(owner, second) }
        await("retry scheduled") {
            workManager.getWorkInfosForUniqueWork(AuthenticatedBackgroundWorkRequest.UNIQUE_WORK_NAME).get()
                .any { it.state == WorkInfo.State.ENQUEUED }
        }
        runtime.closeAfterBackgroundWorker()
    }

    @Test
    fun backgroundMaintenanceRunsTheSameSync() {
        val (runtime, session) = signedInStart()
        val mealId = createMealElsewhere(session)
        // Calls the background entry point directly, outside WorkManager, and expects it to store
        // the meal just written by another device.
        val result = runBlocking { runtime.runAuthenticatedBackgroundWork() }
        assertEquals(AuthenticatedBackgroundWorkResult.Succeeded, result)
        assertTrue(runtime.localMeal(mealId) != null)
        runtime.closeAfterBackgroundWorker()
    }

    @Test
    fun signOutClearsTheSession() {
        val (runtime, _) = signedInStart()
        // The !! fails the test if explicitSignOut returns null.
        val result = runBlocking { runtime.explicitSignOut() }!!
        assertEquals(LocalAuthSessionState.SignedOut, result.state)
        // A fresh store instance must read no session, and entry must fall back to login.
        assertNull(runBlocking { EncryptedAuthSessionStore(context).read() })
        runtime.awaitDestination(AppEntryDestination.LandingLogin)
        runtime.closeAfterBackgroundWorker()
    }

    @Test
    fun accountDeletionCompletesAndWipesLocalData() {
        val (runtime, session) = signedInStart()
        // A saved profile gives the local wipe something to remove, which the final null check
        // then confirms.
        runBlocking { runtime.localProfileRepository!!.save(profile(session.subjectId)) }
        val request = runBlocking { runtime.requestAccountDeletion() }
        assertTrue(request is AccountDeletionRequestResult.Submitted)
        // The server completes the deletion; the next maintenance run finds that out.
        runBlocking { runtime.runAuthenticatedBackgroundWork() }
        await("signed out") { runtime.authSessionRuntime!!.state.value == LocalAuthSessionState.SignedOut }
        assertNull(runBlocking { runtime.localProfileRepository!!.profile(session.subjectId) })
        runtime.closeAfterBackgroundWorker()
    }

    @Test
    fun rejectedSessionAsksForSignInAgain() {
        val (runtime, session) = signedInStart()
        // Another device signs out everywhere, which revokes this session and its refresh token.
        remote.http.newCall(Request.Builder().url("${remote.server.baseUri()}/auth/v1/logout?scope=global")
            .header("apikey", remote.environment.supabasePublishableKey)
            .header("Authorization", "Bearer ${session.accessToken}")
            .post(ByteArray(0).toRequestBody()).build()).execute().close()
        // With the session revoked on the server, retrying the profile must raise the
        // reauthentication modal.
        runtime.retryAuthenticatedProfile()
        await("reauthentication asked") { runtime.state.value.activeRootModalRoute is RootModalRoute.ReauthenticationRequired }
        runtime.closeAfterBackgroundWorker()
    }
}
