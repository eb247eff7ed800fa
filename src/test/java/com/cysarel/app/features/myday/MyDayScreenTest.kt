/*
 * Runs My Day's user tasks under Robolectric against a `StubRemote` backend. Most tests build a
 * `CalbankAppRuntime` by hand the way the application starts it, then sign in, save Ada's profile,
 * log one lunch food and compose `MyDayScreen`. The food-detail test instead goes through
 * MainActivity, a returning account and the first sync. Each test acts through taps and gestures,
 * then checks either screen text or the day's intake read back from the local timeline. Teardown
 * closes the activity, then the runtime, then the remote.
 */
package com.cysarel.app.features.myday

import android.app.Application
import android.content.ComponentName
import android.content.Context
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeRight
import androidx.test.core.app.ApplicationProvider
import com.cysarel.app.CalbankApplication
import com.cysarel.app.MainActivity
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.app.runtime.LocalCalbankRuntime
import com.cysarel.app.core.designsystem.CalbankTheme
import com.cysarel.app.data.auth.EncryptedAuthSessionStore
import com.cysarel.app.data.local.logFood
import com.cysarel.app.data.remote.StubRemote
import com.cysarel.app.domain.analysis.AnalysisJobFailureKind
import com.cysarel.app.domain.analysis.AnalysisJobInputSnapshot
import com.cysarel.app.domain.analysis.AnalysisJobKind
import com.cysarel.app.domain.auth.LocalAuthSessionState
import com.cysarel.app.domain.profile.LocalProfile
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.experimental.LazyApplication
import stubs.host.AndroidKeyStoreStandIn
import stubs.host.ReturningAccount
import stubs.host.SignInBrowser
import stubs.host.WorkManagerHost

/**
 * My Day's jobs, each on the screen as the runtime serves it to a signed-in owner with one logged meal; a food's
 * detail from the app's start (MainActivity).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class MyDayScreenTest {
    @get:Rule
    val compose = createComposeRule()
    // Before the application: from MainActivity it is made on first use and reads its remote environment on start.
    private val remote = StubRemote().also { AndroidKeyStoreStandIn.install() }
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Taken once per test; every food is logged on, and looked up by, this date.
     */
    private val today = LocalDate.now()
    /**
     * Set by `showMyDay` or `showMyDayFromMainActivity`, one of which every test calls first, so
     * `tearDown` can read it.
     */
    private lateinit var runtime: CalbankAppRuntime
    private lateinit var owner: UUID
    /**
     * Set only on the MainActivity path; when it is null, the `?.` chain in `tearDown` does
     * nothing.
     */
    private var mainActivity: ActivityController<MainActivity>? = null

    @After
    fun tearDown() {
        // The database stays open: the screen's last writes may still be running when a test ends. From
        // MainActivity, the screen ends first, then the app's life (its background work and database) before its server.
        mainActivity?.pause()?.stop()?.destroy()
        // Only the application's own runtime is closed after its background worker; the runtime
        // built by hand is closed directly.
        if (context is CalbankApplication) runtime.closeAfterBackgroundWorker() else runtime.close()
        remote.close()
    }

    /**
     * Polls every 20 ms for up to 10 s, then checks once more so that a timeout fails with the
     * message `what`.
     */
    private fun await(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertTrue(what, condition())
    }

    private fun showMyDay(calories: Double = 180.0) {
        // Started before the runtime is created below.
        WorkManagerHost.start(context)
        // Room's multi-instance invalidation service has no binder under Robolectric.
        shadowOf(context as Application).declareComponentUnbindable(ComponentName(context, "androidx.room.MultiInstanceInvalidationService"))
        // `signIn` returns the stub's session; its `subjectId` becomes the owner UUID used in
        // every later query.
        val session = remote.signIn()
        owner = UUID.fromString(session.subjectId)
        // Written before `CalbankAppRuntime.create`, so the runtime finds a stored session; the
        // `await` below waits for it to become `Authenticated`.
        runBlocking { EncryptedAuthSessionStore(context).write(session) }
        // Started as CalbankApplication starts it.
        runtime = CalbankAppRuntime.create(context, remote.http).apply {
            lifecycleCoordinator.onAppBoot()
            startLocalPersistenceFoundation()
            startSettingsFoundation()
            startHealthConnectFoundation()
            startDiagnosticsFoundation()
            startTrendsMockDataFoundation()
        }
        await("signed in") { runtime.authSessionRuntime!!.state.value is LocalAuthSessionState.Authenticated }
        runBlocking {
            val now = Instant.now()
            runtime.localProfileRepository!!.save(
                LocalProfile(session.subjectId, "Ada", "ada", null, null, "female", 36, 168.0, 60.0, 58.0, "maintain",
                    "moderate", 1350.0, 2090.0, 2000, now, now),
            )
            // Logged at noon today in the device's zone, so the food belongs to today's timeline
            // whatever that zone is.
            logFood(runtime.localDataGraph!!.database, owner, UUID.randomUUID(),
                today.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant(), calories)
        }
        compose.setContent {
            CompositionLocalProvider(LocalCalbankRuntime provides runtime) {
                CalbankTheme(darkTheme = false) {
                    MyDayScreen(
                        active = true,
                        currentDate = today,
                        entryScrollToken = 0,
                        onOpenTargetSetup = {},
                        onFullscreenChanged = {},
                        showDevDiagnosticsBadge = false,
                    )
                }
            }
        }
        // Cards start collapsed when My Day auto-collapses them; the meal opens on a tap.
        waitForText("Lunch")
        compose.onNodeWithText("Lunch").performClick()
        waitForText("Soup")
    }

    /**
     * My Day from the app's start: the returning account (a lunch of Leek soup) signs in through MainActivity, a
     * soup of [calories] is logged in its lunch, and the lunch is opened.
     */
    private fun showMyDayFromMainActivity(calories: Double) {
        // Valid only under the `@Config` on that test, where the application is
        // `CalbankApplication`.
        val application = context as CalbankApplication
        runtime = application.appRuntime
        // Seeded before the activity starts, so the first sync after sign-in brings in the
        // account's lunch.
        ReturningAccount.seed(remote.server.baseUri())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { mainActivity = it }.get()
        waitForText("Continue with Google")
        compose.onNodeWithText("Continue with Google").performClick()
        waitForText("Continue in your browser, then return to Calbank.")
        SignInBrowser.deliver(activity, SignInBrowser.follow(application))
        // 30 s instead of the 10 s default, to cover both sign-in and the first sync.
        waitForText("Maybe later", 30_000)
        compose.onNodeWithText("Maybe later").performClick()
        // Taken from the session the app itself stored, not one made by the test.
        owner = UUID.fromString((runtime.authSessionRuntime!!.state.value as LocalAuthSessionState.Authenticated).session.subjectId)
        // The first sync brings the lunch in.
        compose.waitUntil(30_000) { compose.onAllNodes(hasText("Open Calbank")).fetchSemanticsNodes().isNotEmpty() && timeline().groups.isNotEmpty() }
        runBlocking {
            // Added to the synced lunch's meal with `newMeal = false`, so that lunch then holds
            // two foods, `Leek soup` and this one.
            logFood(runtime.localDataGraph!!.database, owner, timeline().groups.single().foods.single().mealId!!, Instant.now(), calories, newMeal = false)
        }
        compose.onNodeWithText("Open Calbank").performClick()
        waitForText("Lunch")
        compose.onNodeWithText("Lunch").performClick()
        waitForText("Soup")
    }

    /**
     * Polls the semantics tree until a node with `text` exists; the default timeout is 10 s.
     */
    private fun waitForText(text: String, timeoutMillis: Long = 10_000) =
        compose.waitUntil(timeoutMillis) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Reads the stored timeline for today and `owner` directly, so tests can check what was saved
     * rather than what is drawn.
     */
    private fun timeline() = runBlocking { runtime.myDayLocalRepository!!.timelineFor(today, owner) }

    private fun dayCalories(): Double = timeline().dailySummary.intakeCalories

    @Test
    fun showsTheDaysMealsWithTheirCaloriesAndTheTotal() {
        showMyDay()
        compose.onNodeWithText("Lunch").assertExists()
        // The food and its meal each show 180 kcal; the summary card's capsule holds the day's
        // intake, drawn against the 2000 kcal goal.
        assertEquals(2, compose.onAllNodes(hasText("180 kcal")).fetchSemanticsNodes().size)
        compose.onNodeWithText("180").assertExists()
    }

    @Test
    fun movesToAnotherDayWithTheButtonsThePickerAndASwipe() {
        showMyDay()
        // `Previous` moves one day back; the `Yesterday` label shows that the day changed.
        compose.onNodeWithText("Previous").performClick()
        waitForText("Yesterday")
        compose.onNodeWithContentDescription("Choose date").performClick()
        // `Select` confirms the picker. The clickable `Today`, told apart from any plain `Today`
        // text, then goes back and becomes disabled once today is shown.
        compose.onNodeWithText("Select").performClick()
        val backToToday = hasText("Today") and hasClickAction()
        compose.onNode(backToToday).performClick()
        compose.onNode(backToToday).assertIsNotEnabled()
        // Older days lie above today: swiping the timeline down shows them.
        compose.onNode(hasScrollAction()).performTouchInput { swipeDown() }
        // `Today` being enabled again means the swipe moved away from today.
        compose.waitUntil(10_000) { compose.onAllNodes(backToToday and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun switchesBetweenDayWeekAndMonth() {
        showMyDay()
        compose.onNodeWithText("Week").performClick()
        // Two `Today` texts on screen tell that the week overview has been drawn.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Today")).fetchSemanticsNodes().size >= 2 }
        compose.onNodeWithText("Month").performClick()
        // The month header uses the US locale, for example "January 2026".
        waitForText(today.format(java.time.format.DateTimeFormatter.ofPattern("MMMM yyyy", java.util.Locale.US)))
        compose.onNodeWithText("Day").performClick()
        waitForText("Soup")
    }

    @Test
    fun theMonthOpensOnTheMonthOfTheDayShown() {
        showMyDay()
        // Back, a day at a time, to the last day of the month before.
        for (back in 1L..today.dayOfMonth) {
            // Taps `Previous` `dayOfMonth` times: from the 5th, five taps reach the last day of
            // the month before, and each step waits for its own label.
            compose.onNodeWithText("Previous").performClick()
            waitForText(dailySummaryDayLabel(today.minusDays(back)))
        }
        compose.onNodeWithText("Month").performClick()
        // The month shown must follow the day on screen, not the real today.
        waitForText(today.minusMonths(1).format(java.time.format.DateTimeFormatter.ofPattern("MMMM yyyy", java.util.Locale.US)))
    }

    @Test
    fun aNewMealPortionChangesTheTotal() {
        showMyDay()
        // A right swipe on the meal header exposes its portion control.
        compose.onNodeWithText("Lunch").performTouchInput { swipeRight() }
        compose.onNodeWithContentDescription("Choose meal portion").performClick()
        // Half of 180 kcal shows as 90 kcal; the second tap on the same control ends the choice,
        // after which storage is expected to hold 90.
        compose.onNodeWithText("1/2").performClick()
        waitForText("90 kcal")
        compose.onNodeWithContentDescription("Choose meal portion").performClick()
        compose.waitUntil(10_000) { dayCalories() == 90.0 }
    }

    @Test
    fun aDeletedFoodComesBackWithUndoAndGoesForGoodOtherwise() {
        showMyDay()
        compose.onNodeWithText("Soup").performTouchInput { swipeLeft() }
        compose.onNodeWithText("Delete").performClick()
        waitForText("Undo")
        // The first delete is undone, which brings Soup back.
        compose.onNodeWithText("Undo").performClick()
        waitForText("Soup")
        compose.onNodeWithText("Soup").performTouchInput { swipeLeft() }
        compose.onNodeWithText("Delete").performClick()
        waitForText("Undo")
        // Advances the paused Compose clock by 6 s past the `Undo` prompt; the delete is then
        // expected to be committed, so the day's intake drops to 0.
        compose.mainClock.advanceTimeBy(6_000)
        compose.waitUntil(10_000) { dayCalories() == 0.0 }
    }

    @Test
    fun aFoodBecomesAFavorite() {
        showMyDay()
        compose.onNodeWithText("Soup").performTouchInput { swipeRight() }
        compose.onNodeWithText("Favorite").performClick()
        waitForText("Added to favorites.")
        // A favorite is listed with a star before its name.
        waitForText("★ Soup")
    }

    @Test
    @Config(application = CalbankApplication::class)
    @LazyApplication(LazyApplication.LazyLoad.ON)
    fun aFoodsDetailShowsEachSavedPortionAndItsNameIsEdited() {
        // A 105 kcal soup; together with the synced `Leek soup`, the lunch holds two foods.
        showMyDayFromMainActivity(calories = 105.0)
        compose.onNodeWithText("Soup").performClick()
        waitForText("Calories")
        // Each portion saved in the open detail scales the figures read at 1/1 (105 kcal, 10 g protein, 20 g
        // carbs, 5 g fat); the detail keeps a decimal (52.5 kcal), the list row rounds (53 kcal).
        for ((portion, figures) in listOf(
            "2/3" to listOf("70 kcal", "6.7 g", "13.3 g", "3.3 g"),
            "1/2" to listOf("52.5 kcal", "5 g", "10 g", "2.5 g"),
        )) {
            compose.onNodeWithText("Change").performClick()
            compose.onNodeWithText(portion).performClick()
            compose.onNodeWithText("Done").performClick()
            waitForText("Change")
            // Matching only nodes beside the `Calories` label keeps the list row's rounded figures
            // out of the check.
            figures.forEach { compose.onNode(hasText(it) and hasAnySibling(hasText("Calories"))).assertExists() }
        }
        // After 1/2 the list row reads 53 kcal, and stored intake is the other food's 320 kcal
        // plus 52.5.
        waitForText("53 kcal")
        compose.waitUntil(10_000) { dayCalories() == 320.0 + 52.5 }
        compose.onNodeWithText("Edit").performClick()
        // Only the editable field holding Soup is replaced, not other text that reads Soup.
        compose.onNode(hasSetTextAction() and hasText("Soup")).performTextReplacement("Pea soup")
        compose.onNodeWithText("Save").performClick()
        waitForText("Pea soup")
        // The rename keeps both foods in one lunch group.
        assertEquals(setOf("Leek soup", "Pea soup"), timeline().groups.single().foods.map { it.name }.toSet())
    }

    @Test
    fun aFailedRecognitionJobCardIsDeleted() {
        showMyDay()
        // The job is written straight to the local repository, so the card comes from storage and
        // not from a recognition run.
        val jobs = runtime.localDataGraph!!.analysisJobLocalRepository
        runBlocking {
            val now = Instant.now()
            val snapshot = AnalysisJobInputSnapshot("meal-photo", null, UUID.randomUUID(), owner, now, "camera", 250.0, null, true, "en", mealTypeRaw = "dinner")
            val job = jobs.submit(AnalysisJobKind.FoodAnalysis, "request-1", snapshot, now).job
            // Marked failed as `NonRetryable`, with the message the card is expected to show.
            jobs.markFailed(job.id, AnalysisJobFailureKind.NonRetryable, "The photo could not be read.")
        }
        waitForText("The photo could not be read.")
        compose.onNode(hasText("Delete") and hasClickAction()).performClick()
        // The message disappearing shows that the card was deleted.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("The photo could not be read.")).fetchSemanticsNodes().isEmpty() }
    }
}
