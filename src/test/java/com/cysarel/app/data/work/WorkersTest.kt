/*
 * Runs the app's workers through WorkManager under Robolectric and checks what they write to the
 * database and stores. Before each test, host installs AndroidKeyStoreStandIn, starts WorkManager,
 * makes Room's invalidation service unbindable and reports a validated Wi-Fi network with
 * internet. Each test then enqueues or schedules work and waits in awaitSucceeded on its unique
 * work name. After that it checks the worker's effects. The sync test talks to StubRemote through
 * its HTTP client.
 */
package com.cysarel.app.data.work

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.cysarel.app.data.auth.EncryptedAuthSessionStore
import com.cysarel.app.data.local.CalbankDatabase
import com.cysarel.app.data.local.PendingFoodDeletion
import com.cysarel.app.data.local.PendingFoodDeletionStore
import com.cysarel.app.data.local.logFood
import com.cysarel.app.data.remote.StubRemote
import com.cysarel.app.data.remote.SupabaseMealAccessTokenProvider
import com.cysarel.app.data.remote.SupabaseMealMutationGateway
import com.cysarel.app.data.remote.SupabaseMealRequestConfiguration
import com.cysarel.app.domain.auth.LocalAuthSessionSnapshot
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import com.cysarel.app.domain.meals.MealLwwStamp
import com.cysarel.app.domain.meals.MealMutationOperation
import com.cysarel.app.domain.meals.MealMutationRequest
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.host.AndroidKeyStoreStandIn
import stubs.host.WorkManagerHost

/** The workers run as WorkManager runs them. */
@RunWith(RobolectricTestRunner::class)
class WorkersTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    private val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
    /**
     * Capabilities of a validated Wi-Fi network with internet, so the workers do not see the
     * device as offline.
     */
    private val internet = ShadowNetworkCapabilities.newInstance().also {
        shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    }

    @Before
    fun host() {
        // The host's part: Robolectric runs no manifest provider (androidx.startup starts WorkManager on a device),
        // binds no service (Room's multi-instance invalidation goes without it) and starts offline.
        AndroidKeyStoreStandIn.install()
        WorkManagerHost.start(context)
        shadowOf(context as Application).declareComponentUnbindable(ComponentName(context, "androidx.room.MultiInstanceInvalidationService"))
        // Applied to whichever network is active, after the other host setup.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
    }

    /**
     * Polls 200 times, idling the main looper each time and sleeping 50 ms while the latest work
     * is not SUCCEEDED, so it waits about 10 s at most. The final assert fails if the work never
     * succeeds.
     */
    private fun awaitSucceeded(uniqueName: String) {
        // lastOrNull takes the most recently enqueued work for the name, or null when there is
        // none.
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
        // ensureBoundaryReady returns the maintenance worker's name, and its unique work is
        // awaited next.
        assertEquals("CalbankLocalMaintenanceWorker", CalbankLocalWorkScheduler(context, dao).ensureBoundaryReady())
        awaitSucceeded(CalbankLocalWorkScheduler.UNIQUE_WORK_NAME)
        // The worker marked the local work status ready.
        assertEquals("ready", dao.localWorkStatus())
        database.close()
    }

    @Test
    fun aPendingFoodDeletionIsCommittedByItsWorker() = runBlocking {
        val owner = UUID.randomUUID()
        // A session for this owner, valid for an hour, is stored before the worker runs.
        PersistedAuthSessionRuntime(EncryptedAuthSessionStore(context))
            .establish(LocalAuthSessionSnapshot(owner.toString(), "token", null, Instant.now().plusSeconds(3600)), Instant.now())
        val database = CalbankDatabase.create(context)
        val mealId = UUID.randomUUID()
        // Logs a food in a new meal and returns the food's id.
        val foodId = logFood(database, owner, mealId, Instant.now(), 300.0)
        val deletion = PendingFoodDeletion(UUID.randomUUID(), owner, mealId, foodId, Instant.now())
        // The deletion is saved before scheduling, because the worker is given only its id and
        // recovery time.
        PendingFoodDeletionStore(context).save(deletion)

        PendingFoodDeletionWorker.schedule(context, deletion.id, deletion.recoveryAt)
        // The unique work name is built from the deletion id.
        awaitSucceeded("pending-food-deletion:${deletion.id}")
        assertNull(PendingFoodDeletionStore(context).read(deletion.id))
        // Success removes the pending entry and marks the food deleted with deletedAt; the row
        // itself stays.
        assertNotNull(database.mealSyncDao().foodById(foodId)!!.deletedAt)
        database.close()
    }

    @Test
    fun authenticatedMaintenanceSyncsWhatAnotherDeviceWrote() = runBlocking {
        StubRemote().use { remote ->
            val session = remote.signIn()
            PersistedAuthSessionRuntime(EncryptedAuthSessionStore(context)).establish(session, Instant.now())
            val owner = UUID.fromString(session.subjectId)
            val mealId = UUID.randomUUID()
            // The meal is created on the remote directly through the mutation gateway, as another
            // device would, so it does not exist locally yet.
            SupabaseMealMutationGateway(SupabaseMealRequestConfiguration(remote.environment.supabaseProjectBaseUri, remote.environment.supabasePublishableKey),
                object : SupabaseMealAccessTokenProvider { override suspend fun accessToken() = session.accessToken }, remote.http)
                .apply(MealMutationRequest(UUID.randomUUID(), MealMutationOperation.CreateMeal, mealId, null, null,
                    """{"type":"dinner","date":"2026-05-01T19:00:00Z","notes":null}""", MealLwwStamp(1, UUID.randomUUID())))

            WorkManagerAuthenticatedBackgroundWorkEnqueuer(context).enqueue()
            awaitSucceeded(AuthenticatedBackgroundWorkRequest.UNIQUE_WORK_NAME)
            // The database is opened only after the work succeeded, so the meal found here was
            // written by the worker.
            val database = CalbankDatabase.create(context)
            assertEquals(owner, database.mealSyncDao().mealById(mealId)!!.ownerUserId)
            database.close()
        }
    }
}
