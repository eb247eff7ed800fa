package com.cysarel.app

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import androidx.health.connect.client.records.NutritionRecord
import androidx.test.core.app.ApplicationProvider
import com.canhub.cropper.CropImageActivity
import com.canhub.cropper.CropImageView
import com.cysarel.app.domain.analysis.WorkspaceFoodWarmupState
import com.cysarel.app.features.profile.AuthenticatedProfileState
import java.io.File
import java.net.URL
import java.time.Duration
import java.time.Instant
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.host.InMemoryHealthConnect
import stubs.host.SignInBrowser
import stubs.server.StubServer

/** The app's root jobs from MainActivity, against the stub server (a returning account, a newer release published). */
@Config(application = CalbankApplication::class, qualifiers = "w411dp-h891dp")
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val application: Application get() = ApplicationProvider.getApplicationContext()

    /** The app's life ends with the test: its background work stops before the next test's app starts. */
    private val launched = mutableListOf<ActivityController<MainActivity>>()

    /** The screens end first (their queries stop), then the app's life: its background work and database. */
    @After
    fun endAppLife() {
        launched.forEach { it.pause().stop().destroy() }
        (application as CalbankApplication).appRuntime.closeAfterBackgroundWorker()
    }

    /** Robolectric's controller, not ActivityScenario: its close() waits on the paused clock and hangs after a failure. */
    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).also { launched += it }.setup().get()

    /** Reading the semantics idles the main looper, where the app's coroutines resume: wait on the screen, not on state. */
    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun waitForText(text: String, timeoutMillis: Long = 5_000) = compose.waitUntil(timeoutMillis) { shows(text) }

    /** Taps sign-in on the login screen; returns the authorize URL the app opened in the browser. */
    private fun startSignIn(): Uri {
        waitForText("Continue with Google")
        compose.onNodeWithText("Continue with Google").performClick()
        waitForText(BROWSER_OPEN)
        return shadowOf(application).peekNextStartedActivity().data!!
    }

    /** Signs in through the browser stand-in; the first sync against the stub server takes some seconds. */
    private fun signIn(activity: MainActivity) {
        startSignIn()
        SignInBrowser.deliver(activity, SignInBrowser.follow(application))
        compose.waitUntil(30_000) { !shows("Continue with Google") }
    }

    /** Signs in as the returning account, then goes on past Health Connect ([consent] or not) and the welcome to the tabs. */
    private fun signInToTheTabs(consent: String = "Maybe later"): MainActivity {
        val activity = launch()
        signIn(activity)
        waitForText("Maybe later", 30_000)
        compose.onNodeWithText(consent).performClick()
        waitForText("Open Calbank")
        compose.onNodeWithText("Open Calbank").performClick()
        waitForText("My Day")
        return activity
    }

    /** Waits on work that ends on the main looper outside the composition (the crop screen's, the upload's). */
    private fun waitUntil(condition: () -> Boolean) = compose.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    @Test
    fun opensOnTheLoginScreen() {
        launch()
        waitForText("Continue with Apple")
        compose.onNodeWithText("Continue with Google").assertExists()
    }

    @Test
    fun signInOpensTheTabs() {
        signInToTheTabs()
        compose.onNodeWithText("Continue with Google").assertDoesNotExist()
    }

    @Test
    fun aSecondOAuthCallbackToTheRunningActivityIsHandled() {
        val activity = launch()
        // The first time the user backs out of the browser: its callback carries an error.
        val state = startSignIn().getQueryParameter("state")
        shadowOf(application).nextStartedActivity
        SignInBrowser.deliver(activity, Uri.parse("calbank://auth/callback?error=access_denied&state=$state"))
        compose.waitUntil(5_000) { !shows(BROWSER_OPEN) }
        // The second callback, to the same running activity, signs in.
        signIn(activity)
    }

    @Test
    fun diagnosticsPageExportsSharesAndClearsTheLogs() {
        launch()
        waitForText("Continue with Google")
        val logo = compose.onNodeWithContentDescription("Calbank")
        repeat(6) { logo.performClick() }
        logo.performTouchInput { longClick() }
        compose.onNodeWithText("Record sample diagnostics log").performScrollTo().performClick()
        compose.onNodeWithText("Export diagnostics logs").performScrollTo().performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Diagnostics export ready: ", substring = true).fetchSemanticsNodes().isNotEmpty() }
        val chooser = shadowOf(application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val stream = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.cysarel.app.diagnostics.fileprovider", stream.authority)
        val exported = File(application.cacheDir, "diagnostics-exports/${stream.lastPathSegment}")
        assertTrue(exported.length() > 0)

        val logFile = File(application.filesDir, "diagnostics/calbank-local-logs.jsonl")
        assertTrue(logFile.length() > 0)
        compose.onNodeWithText("Clear local logs").performScrollTo().performClick()
        waitForText("Local diagnostics logs cleared")
        assertTrue(!logFile.exists() || logFile.length() == 0L)
    }

    @Test
    fun startupUpdatePromptAppearsForANewerVersionAndLaterDismissesIt() {
        signInToTheTabs()
        waitForText("Update available")
        compose.onNodeWithText("Later").performClick()
        compose.waitUntil(5_000) { !shows("Update available") }
    }

    @Test
    fun theAvatarIsPickedCroppedInTheCropScreenAndUploaded() {
        val activity = signInToTheTabs()
        compose.onNodeWithContentDescription("Achievements").performClick()
        compose.onNodeWithText("Profile").performClick()
        waitForText("Daily Calorie Goal")
        // The picker stand-in answers at once with its photo; the app opens the crop screen on its copy.
        compose.onNodeWithContentDescription("Profile avatar").performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val request = shadowOf(activity).nextStartedActivityForResult
        val cropScreen = Robolectric.buildActivity(CropImageActivity::class.java, request.intent).setup().get()
        val cropView = cropScreen.findViewById<CropImageView>(com.canhub.cropper.R.id.cropImageView)!!
        waitUntil { cropView.cropRect != null }
        shadowOf(cropScreen).clickMenuItem(com.canhub.cropper.R.id.crop_image_menu_crop)
        waitUntil { cropScreen.isFinishing }
        // Android hands the crop screen's result back to the app.
        shadowOf(activity).receiveResult(request.intent, shadowOf(cropScreen).resultCode, shadowOf(cropScreen).resultIntent)
        val store = (application as CalbankApplication).appRuntime.authenticatedProfileStore!!
        waitUntil { (store.state.value as? AuthenticatedProfileState.Ready)?.profile?.avatarUrl != null }
        val avatarUrl = (store.state.value as AuthenticatedProfileState.Ready).profile.avatarUrl!!
        assertTrue(avatarUrl.startsWith("${server.baseUri()}/storage/v1/object/public/avatars/"))
        assertTrue(URL(avatarUrl).readBytes().isNotEmpty())
        compose.onNodeWithContentDescription("Profile avatar image").assertExists()
    }

    /**
     * With Health Connect consent granted, each meal changed in the app is written as its meal's NutritionRecord.
     * On a narrower phone: from 330dp wide, the weight dialog's focused text field keeps Robolectric's layout from settling.
     */
    @Test
    @Config(qualifiers = "w320dp-h891dp")
    fun mealsAddedFromAWorkspacePhotoAndFromFavoritesAreWrittenToHealthConnectWithTheirPortions() {
        signInToTheTabs(consent = "Continue")
        waitForText("Update available")
        compose.onNodeWithText("Later").performClick()
        val runtime = (application as CalbankApplication).appRuntime
        val owner = runtime.authSessionRuntime!!.persistedOwnerUserId!!
        fun meals() = runBlocking {
            runtime.localDataGraph!!.database.myDayDao().mealsForDay(owner, Instant.now().minus(Duration.ofDays(1)), Instant.now().plus(Duration.ofDays(1)))
        }
        fun exported() = InMemoryHealthConnect.of(application).records().filterIsInstance<NutritionRecord>()
            .associate { it.metadata.clientRecordId to it.energy!!.inKilocalories }
        /** Waits for [count] meals today, each written to Health Connect under its meal's key. */
        fun awaitExported(count: Int) = compose.waitUntil(30_000) {
            meals().size == count && meals().all { "calbank.meal.${it.meal.id}" in exported() }
        }
        awaitExported(1)
        val lunch = "calbank.meal.${meals().single().meal.id}"
        // The lunch's food becomes a favourite, then a new portion of the lunch rewrites its record.
        compose.onNodeWithText("Lunch").performClick()
        waitForText("Leek soup")
        compose.onNodeWithText("Leek soup").performTouchInput { swipeRight() }
        compose.onNodeWithText("Favorite").performClick()
        waitForText("Added to favorites.")
        compose.onNodeWithText("Lunch").performTouchInput { swipeRight() }
        compose.waitUntil(5_000) { compose.onAllNodesWithContentDescription("Choose meal portion").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Choose meal portion").performClick()
        waitForText("1/2")
        compose.onNodeWithText("1/2").performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithContentDescription("Choose meal portion").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Choose meal portion").performClick()
        compose.waitUntil(10_000) { exported()[lunch] == 160.0 }

        // The workspace: three photos from the picker; one, weighed by hand, is analysed and saved.
        compose.onNodeWithContentDescription("Center action").performClick()
        compose.onNodeWithContentDescription("Scan last two meal photos").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Food photo").fetchSemanticsNodes().size == 3 }
        // The menu button's top edge: at this width the analyse button below it overlaps its lower half.
        compose.onAllNodesWithContentDescription("Photo actions")[0].performTouchInput { click(Offset(centerX, top + 2f)) }
        waitForText("Set weight")
        compose.onNodeWithText("Set weight").performClick()
        compose.waitUntil(15_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasSetTextAction()).performTextInput("200")
        compose.onNodeWithText("Save").performClick()
        compose.waitUntil(30_000) { WorkspaceFoodWarmupState.Completed in runtime.workspaceFoodWarmupStates.value.values }
        compose.onAllNodes(hasClickAction() and hasAnySibling(hasContentDescription("Food photo")) and !hasContentDescription("Photo actions"))[0].performClick()
        awaitExported(2)

        // Favorites adds the favourite to today, as a meal of its own.
        compose.onNodeWithContentDescription("Achievements").performClick()
        compose.onNodeWithText("Favorites").performClick()
        waitForText("Leek soup")
        compose.onNodeWithText("Leek soup").performClick()
        compose.onNodeWithContentDescription("Favorite").performClick()
        awaitExported(3)
    }

    companion object {
        private const val BROWSER_OPEN = "Continue in your browser, then return to Calbank."
        private lateinit var server: StubServer

        /** Before Android creates the application, which reads its remote environment and checks for updates on start. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = ReturningAccountApp.startServer()
            server.publishAppUpdate(ByteArray(64) { it.toByte() }, 2, "1.1.0", "com.cysarel.app")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = ReturningAccountApp.stopServer(server)
    }
}
