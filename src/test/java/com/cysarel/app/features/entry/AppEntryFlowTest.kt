/*
 * Drives the entry flow end to end under Robolectric. Each test launches MainActivity, taps a
 * sign-in button, passes the browser's answer back to the activity, and then waits on screen text
 * for each later step. Order matters: the key store replacement, the stub server and the base URI
 * system property must all be in place before anything reads `application`. Reading `application`
 * is what makes the lazy application, which then starts the app. Assertions read the runtime's
 * published state or its local profile repository once the screen has moved on.
 */
package com.cysarel.app.features.entry

import android.app.Application
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.health.connect.client.records.HeightRecord
import androidx.health.connect.client.records.WeightRecord
import androidx.health.connect.client.records.metadata.Metadata
import androidx.health.connect.client.units.Length
import androidx.health.connect.client.units.Mass
import androidx.test.core.app.ApplicationProvider
import com.cysarel.app.CalbankApplication
import com.cysarel.app.MainActivity
import com.cysarel.app.features.entry.AppEntryOnboardingEvent.BirthdayChanged
import com.cysarel.app.features.entry.AppEntryOnboardingEvent.HeightChanged
import com.cysarel.app.features.entry.AppEntryOnboardingEvent.WeightChanged
import java.time.Instant
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import stubs.host.AndroidKeyStoreStandIn
import stubs.host.InMemoryHealthConnect
import stubs.host.ReturningAccount
import stubs.host.SignInBrowser
import stubs.server.StubServer

/** The entry flow from the app's start, against a fresh stub server for each test. */
@Config(application = CalbankApplication::class, qualifiers = "w411dp-h891dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
@RunWith(RobolectricTestRunner::class)
class AppEntryFlowTest {
    /**
     * `createEmptyComposeRule` sets no content of its own; the activity started by `launch()`
     * provides the composition that these finders search.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * A new server for each test, made in `startServer` and stopped in `stopServer`.
     */
    private lateinit var server: StubServer
    /**
     * Resolved on every read; the first read is what creates the lazily loaded
     * `CalbankApplication`.
     */
    private val application: Application get() = ApplicationProvider.getApplicationContext()

    /** Before the application is created, which reads its remote environment on start. */
    @Before
    fun startServer() {
        // Installed before the server starts and before the application exists, so it is ready
        // when the app first runs.
        AndroidKeyStoreStandIn.install()
        // Started with port 0; the address actually served is read back through `baseUri()`.
        server = StubServer.start(0)
        System.setProperty("calbank.remote.baseUri", server.baseUri())
    }

    /** The app's background work (a sync after the profile is saved) stops before its server does. */
    @After
    fun stopServer() {
        // Runs before the property is cleared and the server stopped, so background work ends
        // while its server can still answer.
        runtime.closeAfterBackgroundWorker()
        // Cleared so the next test's `startServer` sets the address of its own server.
        System.clearProperty("calbank.remote.baseUri")
        server.stop()
    }

    /**
     * A getter rather than a stored field: it casts the current application on each read, so it
     * works after the lazy application has been made mid-test.
     */
    private val runtime get() = (application as CalbankApplication).appRuntime

    /** Reading the screen idles the main looper, where sign-in and the first sync resume. */
    private fun waitForText(text: String, substring: Boolean = false) =
        compose.waitUntil(30_000) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    /** Robolectric's controller, not ActivityScenario, whose close() waits on the paused clock and can hang. */
    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Signs in with [button] through the browser stand-in. */
    private fun signIn(button: String) {
        // `setup()` takes the activity through create, start and resume, so its content is
        // composed before the first wait.
        val activity = launch()
        waitForText(button)
        compose.onNodeWithText(button).performClick()
        // This prompt shows the tap has started the browser sign-in; only after it is the answer
        // delivered.
        waitForText("Continue in your browser, then return to Calbank.")
        // `follow(application)` yields the browser's answer, and `deliver` passes it to the
        // launched activity, as a return from the browser would.
        SignInBrowser.deliver(activity, SignInBrowser.follow(application))
    }

    @Test
    fun aNewUserSignsInWithGoogleAndReachesHealthConnectConsent() {
        signIn("Continue with Google")
        // A fresh account with nothing seeded lands on the Health Connect consent prompt right
        // after sign-in.
        waitForText("Get better insights with Health Connect.")
    }

    @Test
    fun healthConnectConsentGrantsThroughTheStandInAndBringsInHeightAndWeight() {
        // Seeded before sign-in, so the consent step has a height of 1.81 m and a weight of 77.5
        // kg to bring in.
        InMemoryHealthConnect.of(application).apply {
            put(HeightRecord(Instant.now(), null, Length.meters(1.81), Metadata.manualEntry()))
            put(WeightRecord(Instant.now(), null, Mass.kilograms(77.5), Metadata.manualEntry()))
        }
        signIn("Continue with Google")
        waitForText("Get better insights with Health Connect.")
        // `Continue` on the consent screen grants access through the in-memory Health Connect.
        compose.onNodeWithText("Continue").performClick()
        waitForText("Your details")
        val draft = runtime.state.value.appEntryFlow.profileSetup.draft
        // 1.81 m reaches the draft as 181.0 cm and 77.5 kg stays as it is, so the import converts
        // metres to centimetres.
        assertEquals(181.0 to 77.5, draft.heightCentimeters to draft.weightKilograms)
    }

    @Test
    fun aNewAppleUsersOnboardingRefusesAnEmptyNameThenSavesTheProfileAndOpensTheTabs() {
        signIn("Continue with Apple")
        // Tapping `Maybe later` skips consent, so no measurements are imported into the draft.
        waitForText("Maybe later")
        compose.onNodeWithText("Maybe later").performClick()
        waitForText("Your details")
        // `Continue` with the name still empty must stay on Your details and show the
        // required-details message.
        compose.onNodeWithText("Continue").performClick()
        waitForText("Complete the required details before continuing.")
        compose.onNodeWithText("Your name").performTextInput("Ada")
        compose.onNodeWithText("Female", substring = true).performClick()
        // The date picker dialog and the measurement wheels hand their values to these events.
        val birthday = Instant.parse("1990-05-01T00:00:00Z")
        // `runOnIdle` sends the events on the main thread once Compose is idle; the coordinator
        // must exist by this point, hence the `!!`.
        compose.runOnIdle {
            listOf(BirthdayChanged(birthday), HeightChanged(181.0), WeightChanged(77.5))
                .forEach { applyOnboardingEvent(runtime.appEntryFlowCoordinator!!, it) }
        }
        // Each pair is an option to tap (none on the first pass) and the screen `Continue` must
        // then reach: details to goal, `Lose weight` to activity level, `Hard training` to
        // starting plan.
        for ((choice, next) in listOf(null to "Your goal", "Lose weight" to "Activity level", "Hard training" to "Your starting plan")) {
            choice?.let { compose.onNodeWithText(it).performClick() }
            compose.onNodeWithText("Continue").performClick()
            waitForText(next)
        }
        compose.onNodeWithText("Open Calbank").performClick()
        waitForText("My Day")
        // Read once My Day is showing, so the profile has already been saved by the `Open Calbank`
        // tap.
        val profile = runBlocking { runtime.localProfileRepository!!.latestProfile()!! }
        // The labels `Female`, `Lose weight` and `Hard training` are stored as female, lose and
        // very_active; the birthday instant and both measurements are stored unchanged.
        assertEquals(listOf("Ada", "female", birthday, 181.0, 77.5, "lose", "very_active"),
            with(profile) { listOf(name, gender, birthday, height, weight, goal, activityLevel) })
    }

    @Test
    fun aReturningUserSeesTheWelcomeWithTheLastLoggedTime() {
        // Seeded before sign-in, so the signing-in account already has data on the server; the
        // welcome is then expected to name it Ada.
        ReturningAccount.seed(server.baseUri())
        signIn("Continue with Google")
        waitForText("Maybe later")
        compose.onNodeWithText("Maybe later").performClick()
        waitForText("Welcome back,")
        compose.onNodeWithText("Ada").assertExists()
        // The last logged time is shown relative to now, so only the " ago" part is matched.
        waitForText(" ago", substring = true)
    }
}
