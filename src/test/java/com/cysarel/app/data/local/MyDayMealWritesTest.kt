/*
 * Tests My Day reads and writes through CalbankLocalDataGraph, whose repositories share one
 * database. logFood writes one food through MealCanonicalCreationWriter, the canonical path that
 * analysis completions use. The tests cover several checks: day timelines and totals, goal choice
 * without an owner profile, portion scaling and pending deletion commits, local hide markers, and
 * partial meal updates. The last test checks that a deleted meal carries its DeleteMeal entry's
 * stamps.
 */
package com.cysarel.app.data.local

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.cysarel.app.data.local.entities.FoodEntity
import com.cysarel.app.data.local.entities.MealEntity
import com.cysarel.app.data.local.entities.ProfileEntity
import com.cysarel.app.domain.meals.MealMutationOperation
import com.cysarel.app.domain.meals.MealType
import java.time.Instant
import java.time.LocalDate
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Logs one food into a meal through the canonical writer, as analysis completions do. */
internal suspend fun logFood(database: CalbankDatabase, owner: UUID, mealId: UUID, at: Instant, calories: Double, newMeal: Boolean = true): UUID {
    val meal = MealEntity(mealId, MealType.Lunch.rawValue, at, null, at, at, null, owner)
    val food = FoodEntity(
        UUID.randomUUID(), mealId, "Soup", "Soup", null, null, listOf("leek"), listOf("leek"), calories,
        10.0, 20.0, 5.0, null, null, null, 300.0, emptyList(), null, "camera", at, at, ownerUserId = owner,
    )
    // With createMeal false the food is added to the meal that an earlier call already created
    // under the same mealId.
    MealCanonicalCreationWriter(database).createMealWithFood(owner, meal, food, at, createMeal = newMeal)
    return food.id
}

@RunWith(RobolectricTestRunner::class)
class MyDayMealWritesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val graph = CalbankLocalDataGraph.create(context)
    private val database = graph.database
    /**
     * A separate store instance from the graph's, yet hides written through it show up in the
     * timeline, so both see the same stored markers.
     */
    private val interactions = MyDayLocalInteractionStore(context)
    private val myDay = graph.myDayLocalRepository
    private val owner = UUID.randomUUID()
    private val day = LocalDate.of(2026, 3, 10)
    private val noon = Instant.parse("2026-03-10T12:00:00Z")

    @After
    fun close() = database.close()

    @Test
    fun aLoggedMealWithFoodsShowsInMyDayForThatDay() = runBlocking {
        val mealId = UUID.randomUUID()
        logFood(database, owner, mealId, noon, 300.0)
        // The second food joins the first meal, so the day shows one group of two foods and 300 +
        // 200 = 500 kcal.
        logFood(database, owner, mealId, noon, 200.0, newMeal = false)

        val timeline = myDay.timelineFor(day, owner)
        assertEquals(2, timeline.groups.single().foods.size)
        assertEquals(500.0, timeline.dailySummary.intakeCalories, 0.0)
        assertEquals(0, myDay.timelineFor(day.plusDays(1), owner).groups.size)
        // Each canonical write queues its mutation for upload.
        assertEquals(3, database.mealSyncDao().pendingForMeal(owner, mealId).size)
    }

    @Test
    fun anOwnerWithoutAProfileGetsTheMostRecentlyUpdatedProfilesGoal() = runBlocking {
        // The older profile is stored first, so an unordered read would return its goal.
        for ((goal, updatedAt) in listOf(1500 to noon, 2200 to noon.plusSeconds(60))) {
            // Both profiles have random ids, so the owner has no profile of its own, and the one
            // updated 60 seconds later holds goal 2200.
            database.profileDao().upsert(ProfileEntity(UUID.randomUUID().toString(), "Ada", "ada", null, null, "female",
                36, 168.0, 60.0, 58.0, "maintain", "moderate", 1350.0, 2090.0, goal, noon, updatedAt))
        }
        assertEquals(2200, myDay.timelineFor(day, owner).dailySummary.calorieGoal)
    }

    @Test
    fun aPortionChangeScalesTheFoodAndAPendingDeletionCommitsOnceDue() = runBlocking {
        val mealId = UUID.randomUUID()
        val foodId = logFood(database, owner, mealId, noon, 300.0)
        val writes = graph.mealFoodWriteRepository
        // A 0.5 factor on the 300 kcal food leaves 150 kcal for the day.
        assertTrue(writes.updateFoodPortion(owner, foodId, 0.5, "Half", noon) is MealFoodWriteResult.Updated)
        assertEquals(150.0, myDay.timelineFor(day, owner).dailySummary.intakeCalories, 0.0)

        val store = PendingFoodDeletionStore(context)
        // Due five seconds after noon; the commit calls below straddle that time.
        val deletion = PendingFoodDeletion(UUID.randomUUID(), owner, mealId, foodId, noon.plusSeconds(5))
        store.save(deletion)
        // Hidden locally before any commit, so the meal already drops out of the timeline.
        interactions.hideFoodLocally(owner, mealId, foodId)
        assertEquals(0, myDay.timelineFor(day, owner).groups.size)
        // Read through the currentOwner lambda on each commit, so setting it later changes the
        // next result.
        var signedIn: UUID? = null
        val committer = PendingFoodDeletionCommitter(
            store = store,
            currentOwner = { signedIn },
            delete = { item, at -> writes.markFoodDeleted(item.ownerUserId, item.foodId, at, item.mealId) },
            clearMarker = { item -> interactions.clearLocalDeleteMarker(item.ownerUserId, item.mealId!!, item.foodId) },
            onCommitted = {},
        )
        // noon is before the due time noon+5, so nothing is committed.
        assertEquals(PendingFoodDeletionCommitResult.NotDue, committer.commit(deletion.id, noon, requireDue = true))
        // Due now, but no owner is signed in, so the commit is refused.
        assertEquals(PendingFoodDeletionCommitResult.OwnerUnavailable, committer.commit(deletion.id, noon.plusSeconds(6), requireDue = true))
        signedIn = owner
        assertEquals(PendingFoodDeletionCommitResult.Committed, committer.commit(deletion.id, noon.plusSeconds(6), requireDue = true))

        // A committed deletion removes its stored record and stamps both the food and its meal as
        // deleted.
        assertNull(store.read(deletion.id))
        assertTrue(database.mealSyncDao().foodById(foodId)!!.deletedAt != null)
        assertTrue(database.mealSyncDao().mealById(mealId)!!.deletedAt != null)
        assertEquals(0, myDay.timelineFor(day, owner).groups.size)
        // The record is gone, so a further commit reports AlreadyResolved.
        assertEquals(PendingFoodDeletionCommitResult.AlreadyResolved, committer.commit(deletion.id, noon.plusSeconds(7), requireDue = true))
    }

    @Test
    fun hidingAnotherFoodEverywhereKeepsAFoodHiddenInItsMeal() = runBlocking {
        val mealId = UUID.randomUUID()
        val foodId = logFood(database, owner, mealId, noon, 300.0)
        interactions.hideFoodLocally(owner, mealId, foodId)
        // A hide without a meal id and a clear for an unrelated food must not undo the earlier
        // hide of this food in its meal.
        interactions.hideFoodLocally(owner, UUID.randomUUID())
        interactions.clearLocalDeleteMarker(owner, UUID.randomUUID())
        assertEquals(0, myDay.timelineFor(day, owner).groups.size)
    }

    @Test
    fun aMealPortionChangeCutShortByAMissingFoodStillReportsTheWrittenMeal() = runBlocking {
        val mealId = UUID.randomUUID()
        val foodId = logFood(database, owner, mealId, noon, 300.0)
        val changed = mutableListOf<UUID>()
        // Collects the meal ids reported by the repository's change hook.
        graph.mealFoodWriteRepository.onLocalMealChanged = { _, id -> changed += id }
        // The second id matches no food, so the result is Missing, yet the first food's meal was
        // already written and is still reported.
        val result = graph.mealFoodWriteRepository.updateMealPortion(owner, listOf(foodId, UUID.randomUUID()), 0.5, null, noon)
        assertEquals(MealFoodWriteResult.Missing, result)
        assertEquals(listOf(mealId), changed)
    }

    @Test
    fun aDeletedMealCarriesTheStampAndOperationIdOfItsDeleteMealEntry() = runBlocking {
        val mealId = UUID.randomUUID()
        logFood(database, owner, mealId, noon, 300.0)
        graph.mealFoodWriteRepository.markMealDeleted(owner, mealId, noon.plusSeconds(5))
        val entry = database.mealSyncDao().pendingForMeal(owner, mealId).single { it.operationRaw == MealMutationOperation.DeleteMeal.wireValue }
        val meal = database.mealSyncDao().mealById(mealId)!!
        assertEquals(noon.plusSeconds(5), meal.deletedAt)
        // The meal's LWW counter, writer id and last operation id are the exact values of the
        // queued DeleteMeal entry.
        assertEquals(listOf(entry.lwwCounter, entry.lwwWriterId, entry.operationId), listOf(meal.lwwCounter, meal.lwwWriterId, meal.lastOperationId))
    }
}
