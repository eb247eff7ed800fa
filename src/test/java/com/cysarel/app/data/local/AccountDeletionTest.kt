/*
 * Checks two sides of account deletion. The first test seeds one food for each of two owners plus
 * a favourite, then clears one owner. Its Room rows, favourite outbox and interaction-store
 * favourites must go, and the other owner's food must stay. The second test drives
 * AccountDeletionOrchestrator.submit through a fake gateway whose answer is swapped between calls.
 * That maps a confirmed draft onto Accepted, RemoteFailure and TransportFailure, and an
 * unconfirmed state onto NotSubmitted.
 */
package com.cysarel.app.data.local

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.cysarel.app.data.remote.AccountDeletionRemoteGateway
import com.cysarel.app.data.remote.AccountDeletionRemoteRequest
import com.cysarel.app.data.remote.AccountDeletionRemoteStatus
import com.cysarel.app.domain.account.AccountDeletionDraft
import com.cysarel.app.domain.account.AccountDeletionRequestIntent
import com.cysarel.app.domain.account.AccountDeletionSubmissionState
import com.cysarel.app.domain.account.LocalAccountDeletionState
import java.io.IOException
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountDeletionTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val now = Instant.parse("2026-03-10T12:00:00Z")

    @Test
    fun clearingAnOwnersLocalDataLeavesOtherOwnersAlone() = runBlocking {
        val database = CalbankDatabase.create(context)
        val owner = UUID.randomUUID()
        val other = UUID.randomUUID()
        // logFood is the shared helper from MyDayMealWritesTest; each call creates a new meal
        // holding one food for the given owner.
        val foodId = logFood(database, owner, UUID.randomUUID(), now, 300.0)
        val otherFoodId = logFood(database, other, UUID.randomUUID(), now, 200.0)
        val interactions = MyDayLocalInteractionStore(context)
        // The favourite gives the clear something to remove in both the interaction store and the
        // favourite sync outbox, which the last two assertions check.
        FoodFavoriteWriteRepository(database, interactions).setFavorite(owner, foodId, true, now)

        // The cleaner takes the context as well as the database, and the assertions cover both
        // Room rows and the MyDayLocalInteractionStore favourites.
        val cleared = RoomAccountDeletionLocalDataCleaner.create(context, database).clearOwnerData(owner)

        assertEquals(1, cleared.mealsDeleted)
        assertEquals(1, cleared.foodsDeleted)
        assertEquals(null, database.mealSyncDao().foodById(foodId))
        assertEquals(otherFoodId, database.mealSyncDao().foodById(otherFoodId)!!.id)
        assertTrue(interactions.favoriteFoodIds(owner).isEmpty())
        assertEquals(0, database.favoriteCanonicalSyncDao().pending(owner).size)
        database.close()
    }

    @Test
    fun aSubmissionIsAcceptedOrFailsByTheServersAnswer() = runBlocking {
        // A var captured by the fake gateway, so reassigning it changes what the next
        // requestDeletion returns without rebuilding the orchestrator.
        var answer: () -> AccountDeletionRemoteRequest = { AccountDeletionRemoteRequest("req-1", AccountDeletionRemoteStatus.Requested, "none", null) }
        val orchestrator = AccountDeletionOrchestrator(object : AccountDeletionRemoteGateway {
            // Throws if called, so none of these submissions may reach the Apple authorization
            // capture.
            override suspend fun captureAppleAuthorization(appleSubject: String, authorizationCode: String) = error("not used")
            override suspend fun requestDeletion(intent: AccountDeletionRequestIntent) = answer()
            override suspend fun fetchStatus() = null
        })
        // A draft with both flags set and a reason; the default LocalAccountDeletionState used
        // next is expected to yield NotSubmitted.
        val confirmed = LocalAccountDeletionState(AccountDeletionDraft(true, true, "moving"))

        assertEquals(AccountDeletionSubmissionOutcome.NotSubmitted, orchestrator.submit(LocalAccountDeletionState()).outcome)
        val accepted = orchestrator.submit(confirmed)
        assertEquals(AccountDeletionSubmissionOutcome.Accepted, accepted.outcome)
        assertEquals(AccountDeletionSubmissionState.Accepted("req-1"), accepted.state.submission)

        // A Failed status carries its message through into AccountDeletionSubmissionState.Failed.
        answer = { AccountDeletionRemoteRequest("req-2", AccountDeletionRemoteStatus.Failed, "none", "Subscription active") }
        val refused = orchestrator.submit(confirmed)
        assertEquals(AccountDeletionSubmissionOutcome.RemoteFailure, refused.outcome)
        assertEquals(AccountDeletionSubmissionState.Failed("Subscription active"), refused.state.submission)

        // submit must catch the IOException and report TransportFailure rather than let it
        // propagate.
        answer = { throw IOException("offline") }
        assertEquals(AccountDeletionSubmissionOutcome.TransportFailure, orchestrator.submit(confirmed).outcome)
    }
}
