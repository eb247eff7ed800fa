package com.cysarel.app.features.workspace

import android.Manifest
import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.cysarel.app.CalbankApplication
import com.cysarel.app.ReturningAccountApp
import com.cysarel.hcscaleble.simulator.SimulatedScale
import java.time.Duration
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.StubServer

/** The workspace's inline-camera jobs from MainActivity, on the camera stand-in (a returning account on the stub server). */
@Config(application = CalbankApplication::class, qualifiers = "w411dp-h891dp")
@RunWith(RobolectricTestRunner::class)
class WorkspaceCameraJobsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val application: Application get() = ApplicationProvider.getApplicationContext()

    @After
    fun endAppLife() = (application as CalbankApplication).appRuntime.closeAfterBackgroundWorker()

    private fun shows(text: String) =
        compose.onAllNodes(hasText(text, substring = true) or hasContentDescription(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    private fun waitFor(text: String, timeoutMillis: Long = 30_000) = compose.waitUntil(timeoutMillis) { shows(text) }

    /** Lets time pass on the main looper, which carries the scale's answers. */
    private fun pass(millis: Long) = repeat((millis / 100).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

    private fun passUntil(text: String) = compose.waitUntil(30_000) { pass(100); shows(text) }

    /** Signs in as the returning account (camera allowed) and opens the workspace with the centre button. */
    private fun openTheWorkspace() {
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA)
        ReturningAccountApp.signInToTheTabs(compose)
        compose.onNodeWithContentDescription("Center action").performClick()
        waitFor("Switch to Recipe mode")
    }

    /** The centre button on the open workspace takes a photo with the inline camera. */
    private fun takePhoto() = compose.onNodeWithContentDescription("Center action").performClick()

    @Test
    fun aCameraPhotoIsAnalysedAndItsFoodShowsInMyDay() {
        // Robolectric starts offline; the full analysis runs in the background work, which waits for a network.
        val connectivity = application.getSystemService(ConnectivityManager::class.java)!!
        val internet = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        openTheWorkspace()
        takePhoto()
        // The photo is ready for analysis once its placeholder's progress has gone.
        val photo = hasAnySibling(hasContentDescription("Food photo"))
        val ready = { shows("Food photo") && compose.onAllNodes(photo and hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).fetchSemanticsNodes().isEmpty() }
        compose.waitUntil(30_000, ready)
        // Leaving for My Day and coming back takes no further photo.
        compose.onNodeWithContentDescription("My Day").performClick()
        compose.onNodeWithContentDescription("Center action").performClick()
        waitFor("Switch to Recipe mode")
        pass(1_000)
        compose.waitUntil(30_000, ready)
        compose.onAllNodes(hasContentDescription("Food photo")).assertCountEquals(1)
        compose.onNode(photo and hasClickAction() and !hasContentDescription("Photo actions")).performClick()
        waitFor("Full food analysis was queued.")
        compose.onNodeWithContentDescription("My Day").performClick()
        // The analysis job runs in the background work; its meal then shows beside the account's lunch.
        val newMeal = hasClickAction() and hasText(" kcal", substring = true) and !hasText("320 kcal")
        compose.waitUntil(60_000) { !shows("Running") && compose.onAllNodes(newMeal).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(newMeal).onFirst().performClick()
        waitFor("Food ")
    }

    @Test
    fun aStableWeightIsCapturedWithItsPhotoAndTheWeighedFoodIsLogged() {
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val scale = SimulatedScale().also { it.install(application) }
        openTheWorkspace()
        compose.onNodeWithContentDescription("Switch to Scale mode").performClick()
        // Connected, the scale's primary action is its tare.
        passUntil("Tare")
        scale.loadGrams = 180.0
        passUntil("180.0")
        // The weight holds for a second: the scale reports it stable.
        pass(1_500)
        takePhoto()
        waitFor("Scale photo from")
        compose.onNodeWithText("180.0 g").assertExists()
    }

    @Test
    fun cameraPhotosBecomeRecipeIngredients() {
        openTheWorkspace()
        compose.onNodeWithContentDescription("Switch to Recipe mode").performClick()
        repeat(3) { takePhoto() }
        waitFor("Captured recipe photo")
        compose.onNodeWithContentDescription("Add a note or reference").performClick()
        waitFor("Ingredient 1")
        waitFor("Ingredient 2")
        waitFor("Ingredient 3")
    }

    companion object {
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = ReturningAccountApp.startServer()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = ReturningAccountApp.stopServer(server)
    }
}
