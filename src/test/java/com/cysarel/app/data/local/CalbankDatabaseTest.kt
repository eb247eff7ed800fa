/*
 * Tests the Room database as CalbankDatabase.create builds it, going through its DAOs only. JUnit
 * builds a new instance for each test, so each test opens its own database, and tearDown closes it
 * and deletes the file so nothing carries over. The helpers build meals at 01:00 on a fixed UTC
 * day, foods tied to a meal's owner and date, and outbox rows whose nextAttemptAt decides whether
 * they are due. The tests cover several areas: the current version, day and range reads with a
 * live flow, analysis job identity and rekeying, outbox due order, per-owner clearing counts, and
 * an upgrade from a hand-built version 8 file.
 */
package com.cysarel.app.data.local

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.cysarel.app.data.local.dao.AccountDeletionLocalDataClearResult
import com.cysarel.app.data.local.entities.AnalysisJobAttemptEntity
import com.cysarel.app.data.local.entities.AnalysisJobEntity
import com.cysarel.app.data.local.entities.FoodEntity
import com.cysarel.app.data.local.entities.MealEntity
import com.cysarel.app.data.local.entities.MealFoodRelationEntity
import com.cysarel.app.data.local.entities.MealSyncOutboxEntity
import com.cysarel.app.data.local.entities.ProfileEntity
import java.time.Duration
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The local database as the app builds it (CalbankDatabase.create), through its DAOs. */
@RunWith(RobolectricTestRunner::class)
class CalbankDatabaseTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * Built per test instance, so each test starts from an empty database under
     * CalbankDatabase.DATABASE_NAME.
     */
    private val db = CalbankDatabase.create(context)
    private val owner = UUID.randomUUID()
    private val day = Instant.parse("2026-03-10T00:00:00Z")
    /**
     * Exclusive end of the one-day window [day, nextDay) that the day queries take.
     */
    private val nextDay = day.plus(Duration.ofDays(1))

    @After
    fun tearDown() {
        // Closed before the file is deleted, so the next test's create() starts with no file.
        db.close()
        context.deleteDatabase(CalbankDatabase.DATABASE_NAME)
    }

    /**
     * Defaults to one hour after midnight, inside [day, nextDay); the same instant is used for
     * date, createdAt and updatedAt.
     */
    private fun meal(ownerUserId: UUID = owner, at: Instant = day.plusSeconds(3_600)) =
        MealEntity(UUID.randomUUID(), "lunch", at, null, at, at, null, ownerUserId)

    /**
     * Copies the meal's id, date and owner, so owner-scoped and day-scoped reads find the food
     * with its meal.
     */
    private fun food(meal: MealEntity, name: String) = FoodEntity(
        UUID.randomUUID(), meal.id, name, name, null, null, listOf(name), listOf(name), 100.0,
        null, null, null, null, null, null, null, emptyList(), null, null, meal.date, meal.date,
        ownerUserId = meal.ownerUserId,
    )

    /**
     * createdAt fills both timestamp slots; nextAttemptAt alone decides whether the row counts as
     * due.
     */
    private fun outbox(taskKey: String, ownerUserId: UUID, createdAt: Instant, nextAttemptAt: Instant) =
        MealSyncOutboxEntity(taskKey, ownerUserId, UUID.randomUUID(), "create_food", 0, nextAttemptAt, null, createdAt, createdAt)

    @Test
    fun freshDatabaseOpensAtTheCurrentVersionAndValidatesItsSchema() = runBlocking {
        // 22 is the version that the migration test also expects after upgrading.
        assertEquals(22, db.openHelper.writableDatabase.version)
        // With both arguments null the query still runs on the fresh schema and returns nothing.
        assertTrue(db.myDayDao().mealsForDay(null, null).isEmpty())
    }

    @Test
    fun mealWithTwoFoodsReadsBackForItsDayItsRangeAndAsAFlow() = runBlocking {
        val dao = db.myDayDao()
        val meal = meal()
        val rice = food(meal, "rice")
        dao.upsertMeal(meal)
        dao.upsertFood(rice)
        // The flow is taken before the later writes, so it must re-emit when the meal gains its
        // second food.
        val dayFlow = dao.mealsForDayFlow(owner, day, nextDay)
        assertEquals(listOf("rice"), dayFlow.first().single().foods.map { it.name })

        // The app re-upserts the meal with each food it adds; an upsert keeps the meal's foods.
        dao.upsertMeal(meal.copy(updatedAt = meal.updatedAt.plusSeconds(1)))
        dao.upsertFood(food(meal, "egg"))
        // Links the meal to rice only; relatedFoods reads these relation rows, separate from the
        // foods the meal owns.
        db.mealSyncDao().upsertRelations(listOf(MealFoodRelationEntity(meal.id, rice.id, owner, day, day, null)))

        val read = dao.mealsForDay(owner, day, nextDay).single()
        assertEquals(setOf("rice", "egg"), read.foods.map { it.name }.toSet())
        assertEquals(listOf(rice.id), read.relatedFoods.map { it.id })
        // A window from seven days before to nextDay still includes the one meal.
        assertEquals(1, dao.mealsForRange(owner, day.minus(Duration.ofDays(7)), nextDay).size)
        assertTrue(dao.mealsForDay(owner, nextDay, nextDay.plus(Duration.ofDays(1))).isEmpty())
        // The timeout turns a flow that never re-emits into a failure rather than a hung test.
        withTimeout(5_000) { dayFlow.first { it.single().foods.size == 2 } }
        assertEquals(meal.date, dao.activeMealDateBounds(owner).firstMealAt)
    }

    @Test
    fun analysisJobAndItsAttemptsAreWrittenRekeyedAndDeleted() = runBlocking {
        val dao = db.analysisJobDao()
        val job = AnalysisJobEntity(
            UUID.randomUUID(), "food_analysis", " old-key", "pending", null, null,
            ownerUserId = owner, createdAt = day, updatedAt = day, completedAt = null,
        )
        // insertIfAbsent returns -1 when the insert is ignored and a row id otherwise.
        assertTrue(dao.insertIfAbsent(job) != -1L)
        // (kindRaw, idempotencyKey) is unique: a second job with the same identity is ignored.
        assertEquals(-1L, dao.insertIfAbsent(job.copy(id = UUID.randomUUID())))
        // Without its attempt the rekey fails as a whole and the job keeps its key.
        assertThrows(IllegalStateException::class.java) {
            // assertThrows takes a plain lambda, so the suspend DAO call needs its own runBlocking
            // inside it.
            runBlocking { dao.rekeyPendingJobAndCurrentAttempt(job.id, job.currentAttemptId, " old-key", "new-key", "pending", nextDay) }
        }
        assertEquals(" old-key", dao.jobById(job.id)!!.idempotencyKey)

        dao.insertAttemptIfAbsent(
            AnalysisJobAttemptEntity(
                job.currentAttemptId, job.id, job.logicalRequestId, 1, " old-key", "pending",
                "unknown", "not_started", null, null, null, null, day, day,
            ),
        )
        assertTrue(dao.rekeyPendingJobAndCurrentAttempt(job.id, job.currentAttemptId, " old-key", "new-key", "pending", nextDay))
        // The job's key is now "new-key", so a second rekey expecting " old-key" matches nothing
        // and returns false.
        assertFalse(dao.rekeyPendingJobAndCurrentAttempt(job.id, job.currentAttemptId, " old-key", "other", "pending", nextDay))
        assertEquals("new-key", dao.jobByIdentity("food_analysis", "new-key")!!.idempotencyKey)
        assertEquals(listOf("new-key"), dao.attemptsForLogicalRequest(job.logicalRequestId).map { it.idempotencyKey })

        // Kept as a suspend lambda so the same transition can be run twice: the first call updates
        // 1 row, and the second finds no job still "pending" and updates 0.
        val fail = suspend {
            dao.markFailed(job.id, "pending", "failed", "retryable", "boom", "code", "stage", "unknown", "not_started", nextDay)
        }
        assertEquals(1, fail())
        assertEquals(0, fail())
        assertEquals(listOf(job.id), dao.retryableFailedJobsForOwner("failed", "retryable", owner).map { it.id })
        // The delete is keyed by job id, owner, failed status and logical request id, and it also
        // removes the job's attempts.
        assertTrue(dao.deleteFailedJobAndAttempts(job.id, owner, "failed", job.logicalRequestId))
        assertNull(dao.jobById(job.id))
        assertTrue(dao.attemptsForLogicalRequest(job.logicalRequestId).isEmpty())
    }

    @Test
    fun mealSyncOutboxReturnsTheOwnersDueEntriesOldestFirst() = runBlocking {
        val dao = db.mealSyncDao()
        val now = nextDay
        // Trace with now = nextDay: "later" is due (a minute ago) and "first" is due exactly at
        // now, so the bound is inclusive. "future" is one second ahead and "other" belongs to
        // another owner. The expected order follows createdAt (day+1 before day+2), not
        // nextAttemptAt.
        dao.upsertOutboxEntry(outbox("later", owner, day.plusSeconds(2), now.minusSeconds(60)))
        dao.upsertOutboxEntry(outbox("first", owner, day.plusSeconds(1), now))
        dao.upsertOutboxEntry(outbox("future", owner, day, now.plusSeconds(1)))
        dao.upsertOutboxEntry(outbox("other", UUID.randomUUID(), day, day))
        assertEquals(listOf("first", "later"), dao.dueOutboxEntries(owner, now).map { it.taskKey })

        // Deletion takes both the task key and the owner.
        dao.deleteOutboxEntry("first", owner)
        assertEquals(listOf("later"), dao.dueOutboxEntries(owner, now).map { it.taskKey })
    }

    @Test
    fun clearingAnOwnersDataCountsEachTableAndLeavesOtherOwners() = runBlocking {
        val meal = meal()
        val foods = listOf(food(meal, "rice"), food(meal, "egg"))
        val otherMeal = meal(ownerUserId = UUID.randomUUID())
        db.myDayDao().upsertMeal(meal)
        db.myDayDao().upsertMeal(otherMeal)
        foods.forEach { db.myDayDao().upsertFood(it) }
        db.myDayDao().upsertFood(food(otherMeal, "bread"))
        db.mealSyncDao().upsertRelations(listOf(MealFoodRelationEntity(meal.id, foods[0].id, owner, day, day, null)))
        db.mealSyncDao().upsertOutboxEntry(outbox("task", owner, day, day))
        db.analysisJobDao().insertIfAbsent(AnalysisJobEntity(UUID.randomUUID(), "food_analysis", "key", "pending", null, null, ownerUserId = owner, createdAt = day, updatedAt = day, completedAt = null))
        // The profile's id is the owner's UUID as a string, which is how clearOwnerData finds it.
        db.profileDao().upsert(ProfileEntity(owner.toString(), "Ada", "ada", null, null, "female", 30, 170.0, 60.0, 58.0, "lose", "active", 1_400.0, 2_100.0, 1_800, day, day))

        val result = db.accountDeletionLocalDataDao().clearOwnerData(owner)

        // Each count matches what was seeded for the owner: one profile, outbox row, relation,
        // meal and analysis job, and two foods. Every other table is zero.
        assertEquals(
            AccountDeletionLocalDataClearResult(
                profilesDeleted = 1, foodImageSyncOutboxDeleted = 0, mealSyncOutboxDeleted = 1,
                mealSyncCursorsDeleted = 0, foodLocalizationsDeleted = 0, mealFoodRelationsDeleted = 1,
                foodsDeleted = 2, mealsDeleted = 1, recipeMutationOutboxDeleted = 0,
                recipeCanonicalSnapshotsDeleted = 0, recipeCanonicalCursorsDeleted = 0,
                favoriteMutationOutboxDeleted = 0, favoriteLocalProjectionsDeleted = 0,
                favoriteCanonicalSnapshotsDeleted = 0, favoriteCanonicalCursorsDeleted = 0,
                recipesDeleted = 0, analysisJobsDeleted = 1, recipeVisionJobsDeleted = 0,
            ),
            result,
        )
        // Only the other owner's meal and its bread survive the clear.
        assertEquals(listOf("bread"), db.myDayDao().mealsForDay(null, null).single().foods.map { it.name })
    }

    @Test
    fun versionEightFileUpgradesThroughTheManualMigrations() = runBlocking {
        val jobId = UUID.randomUUID()
        // A version-8 file: the current schema less what the migrations 8 to 22 add.
        db.openHelper.writableDatabase.apply {
            listOf(
                "recipe_vision_results", "recipe_vision_jobs", "food_image_sync_outbox", "analysis_job_attempts",
                "food_recognition_cache", "recipe_mutation_outbox", "recipe_canonical_snapshots",
                "recipe_canonical_cursors", "favorite_mutation_outbox", "favorite_local_projections",
                "favorite_canonical_snapshots", "favorite_canonical_cursors",
            ).forEach { execSQL("DROP TABLE $it") }
            mapOf(
                "meal_sync_cursors" to listOf("lastUpdatedAtRaw"),
                "analysis_jobs" to listOf(
                    "mealTypeRaw", "logicalRequestId", "currentAttemptId", "attemptNumber", "recoveryStateRaw",
                    "failureCodeRaw", "failureStageRaw", "serverCacheStateRaw", "localCompletionStageRaw",
                    "recognitionWeightGrams",
                ),
                "workspace_draft_photos" to listOf(
                    "sourceIdentity", "occurredAt", "orderIndex", "weightSourceRawValue", "weightCapturedAt", "weightStable",
                ),
            ).forEach { (table, columns) -> columns.forEach { execSQL("ALTER TABLE $table DROP COLUMN $it") } }
            // A failed, retryable job written with only the columns a version 8 file has, so the
            // 14 to 15 step has an old row to convert.
            execSQL(
                "INSERT INTO analysis_jobs (id, kindRaw, idempotencyKey, statusRaw, failureKindRaw, ownerUserId, createdAt, updatedAt) " +
                    "VALUES (?, 'food_analysis', 'key', 'failed', 'retryable', ?, 0, 0)",
                arrayOf(jobId.toString(), owner.toString()),
            )
            // Setting the user version to 8 makes the next open run every migration from 8 to 22.
            version = 8
        }
        // Closed so that create() reopens the same file and triggers the upgrade.
        db.close()

        val upgraded = CalbankDatabase.create(context)
        try {
            assertEquals(22, upgraded.openHelper.writableDatabase.version)
            // 14 to 15 makes each old job its own logical request with one retryable attempt.
            val job = upgraded.analysisJobDao().jobById(jobId)!!
            assertEquals(jobId, job.logicalRequestId)
            assertEquals(listOf(true), upgraded.analysisJobDao().attemptsForLogicalRequest(jobId).map { it.retryable })
        } finally {
            upgraded.close()
        }
    }
}
