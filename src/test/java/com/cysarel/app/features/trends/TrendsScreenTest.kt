package com.cysarel.app.features.trends

import android.app.Application
import android.content.ComponentName
import android.content.Context
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.app.runtime.LocalCalbankRuntime
import com.cysarel.app.core.designsystem.CalbankTheme
import com.cysarel.app.data.auth.EncryptedAuthSessionStore
import com.cysarel.app.data.local.logFood
import com.cysarel.app.data.remote.StubRemote
import com.cysarel.app.domain.auth.LocalAuthSessionState
import com.cysarel.app.domain.profile.LocalProfile
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.host.AndroidKeyStoreStandIn
import stubs.host.WorkManagerHost

/** Trends' jobs on the screen the runtime serves to a signed-in owner with a profile. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class TrendsScreenTest {
    @get:Rule
    val compose = createComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val remote = StubRemote()
    private lateinit var runtime: CalbankAppRuntime

    init {
        AndroidKeyStoreStandIn.install()
        WorkManagerHost.start(context)
        // After this, bindService to Room's multi-instance invalidation service returns false
        // under Robolectric, so the database the runtime opens does not bind to it.
        shadowOf(context as Application).declareComponentUnbindable(ComponentName(context, "androidx.room.MultiInstanceInvalidationService"))
    }

    @After
    fun tearDown() {
        runtime.close()
        remote.close()
    }

    /**
     * Polls on the test thread every 20 ms, outside the compose clock, until the condition holds
     * or ten seconds pass. It then asserts once more, so a timeout fails with the message given in
     * what.
     */
    private fun await(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertTrue(what, condition())
    }

    private fun showTrends(meals: Boolean) {
        val session = remote.signIn()
        // The session's subject id must parse as a UUID; it is the owner that logged food is
        // written under.
        val owner = UUID.fromString(session.subjectId)
        // The session is stored before the runtime is created, so the runtime finds a session when
        // it boots.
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
        // The profile and meals are written only after this wait. localProfileRepository and
        // localDataGraph are read with !!, which throws while either is null.
        await("signed in") { runtime.authSessionRuntime!!.state.value is LocalAuthSessionState.Authenticated }
        runBlocking {
            val now = Instant.now()
            // The 60.0 passed here is the value the first test looks for on screen as "60.0".
            runtime.localProfileRepository!!.save(
                LocalProfile(session.subjectId, "Ada", "ada", null, null, "female", 36, 168.0, 60.0, 58.0, "maintain",
                    "moderate", 1350.0, 2090.0, 2000, now, now),
            )
            // Days 0 to 3 each get one 1500 kcal meal at noon local time, which gives the screen a
            // "1500" to show.
            if (meals) {
                (0L..3L).forEach { daysAgo ->
                    logFood(runtime.localDataGraph!!.database, owner, UUID.randomUUID(),
                        LocalDate.now().minusDays(daysAgo).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant(), 1500.0)
                }
            }
        }
        // Content is set only after the data is written, so the first composition already reads
        // it.
        compose.setContent {
            CompositionLocalProvider(LocalCalbankRuntime provides runtime) {
                CalbankTheme(darkTheme = false) { TrendsScreen() }
            }
        }
    }

    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun showsCaloriesAndWeightForEveryRange() {
        showTrends(meals = true)
        waitForText("1500")
        compose.onNodeWithText("60.0").assertExists()
        // Each range is tapped in turn, and both the calorie and weight cards must still be
        // present after every switch.
        listOf("M", "6M", "Y", "W").forEach { range ->
            compose.onNodeWithText(range).performClick()
            waitForText("Net Calories")
            compose.onNodeWithText("Weight").assertExists()
        }
    }

    @Test
    fun switchesBarAndLineAndSeparateAndCombinedCards() {
        showTrends(meals = true)
        waitForText("1500")
        compose.onNodeWithContentDescription("Show calorie trend as line chart").performClick()
        compose.onNodeWithContentDescription("Show calorie trend as bar chart").assertExists()
        // The card mode is a stored setting: the toggle offers the other mode and switches to it.
        val separate = "Show separate trend cards"
        val combined = "Show combined trend chart"
        // The card mode is read from the stored setting, so the test taps whichever toggle is
        // present and then waits for the opposite one to appear.
        val offered = if (compose.onAllNodes(hasContentDescription(separate)).fetchSemanticsNodes().isEmpty()) combined else separate
        compose.onNodeWithContentDescription(offered).performClick()
        compose.waitUntil(10_000) {
            compose.onAllNodes(hasContentDescription(if (offered == separate) combined else separate)).fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun theHealthConnectPromptStaysUntilDismissed() {
        showTrends(meals = true)
        waitForText("Import activity history")
        // The Dismiss button is scrolled into view first because it may lie below the visible part
        // of the screen.
        compose.onNodeWithText("Dismiss").performScrollTo().performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Import activity history")).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun withoutMealsTheCaloriesStayAtZero() {
        showTrends(meals = false)
        waitForText("Net Calories")
        // With no meals logged, a "0" must show once "Net Calories" has appeared.
        compose.onNodeWithText("0").assertExists()
    }
}
