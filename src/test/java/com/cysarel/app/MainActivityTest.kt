package com.cysarel.app

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import com.canhub.cropper.CropImageActivity
import com.canhub.cropper.CropImageView
import com.cysarel.app.features.profile.AuthenticatedProfileState
import java.io.File
import java.net.URL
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
import stubs.host.AndroidKeyStoreStandIn
import stubs.host.ReturningAccount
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
    @After
    fun endAppLife() = (application as CalbankApplication).appRuntime.closeAfterBackgroundWorker()

    /** Robolectric's controller, not ActivityScenario: its close() waits on the paused clock and hangs after a failure. */
    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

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

    /** Signs in as the returning account, then goes on past Health Connect and the welcome to the tabs. */
    private fun signInToTheTabs(): MainActivity {
        val activity = launch()
        signIn(activity)
        waitForText("Maybe later", 30_000)
        compose.onNodeWithText("Maybe later").performClick()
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

    companion object {
        private const val BROWSER_OPEN = "Continue in your browser, then return to Calbank."
        private lateinit var server: StubServer

        /** Before Android creates the application, which reads its remote environment and checks for updates on start. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            AndroidKeyStoreStandIn.install()
            server = StubServer.start(0)
            System.setProperty("calbank.remote.baseUri", server.baseUri())
            ReturningAccount.seed(server.baseUri())
            server.publishAppUpdate(ByteArray(64) { it.toByte() }, 2, "1.1.0", "com.cysarel.app")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            System.clearProperty("calbank.remote.baseUri")
            server.stop()
        }
    }
}
