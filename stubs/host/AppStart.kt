// The host's part of the start: Android is this app's host, and here Robolectric stands in for it.
// `mvn -B test -Pstart` runs this class: it starts the stub server, puts the stand-in scale in reach,
// launches the app's own MainActivity (and with it CalbankApplication) as Android would, lets it run, then
// writes a PNG of the screen to target/start/screen.png and prints the texts on it: the login screen, or with
// -Dcalbank.start.signedIn=true a stored session's My Day. It creates none of the app's classes itself.
package stubs.host

import android.app.Activity
import android.app.Application
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.cysarel.hcscaleble.simulator.SimulatedScale
import java.io.File
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.server.StubServer

// The manifest's application, as Android starts it (the tests' default is the plain Application).
@Config(application = com.cysarel.app.CalbankApplication::class, qualifiers = "w411dp-h891dp")
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @get:Rule
    val compose = createEmptyComposeRule()

    companion object {
        private lateinit var server: StubServer

        /** Before Android creates the application: the runtime reads its remote environment when the app starts. */
        @BeforeClass
        @JvmStatic
        fun startHost() {
            AndroidKeyStoreStandIn.install()
            server = StubServer.start(0)
            System.setProperty("calbank.remote.baseUri", server.baseUri())
        }

        @AfterClass
        @JvmStatic
        fun stopHost() {
            System.clearProperty("calbank.remote.baseUri")
            server.stop()
        }
    }

    @Test
    fun start() {
        val activityClass = runCatching { Class.forName("com.cysarel.app.MainActivity") }.getOrNull()
        if (activityClass == null) {
            println("The app does not start yet: MainActivity and the runtime are still left out of the build (README, 'Left out of the build').")
            return
        }
        SimulatedScale().install(ApplicationProvider.getApplicationContext())
        @Suppress("UNCHECKED_CAST")
        activityClass as Class<Activity>
        if (System.getProperty("calbank.start.signedIn") == "true") signInFirst(activityClass)
        // Robolectric's controller opens the activity (ActivityScenario's close waits on the paused clock).
        Robolectric.buildActivity(activityClass).setup().also {
            compose.mainClock.advanceTimeBy(3_000)
            compose.waitForIdle()
            val out = File("target/start/screen.png").apply { parentFile.mkdirs() }
            out.outputStream().use { stream ->
                compose.onRoot().captureToImage().asAndroidBitmap()
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, stream)
            }
            println("Screen written to ${out.absolutePath}. Texts on it:")
            printTexts(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        }
    }

    /**
     * With -Dcalbank.start.signedIn=true the screen is that of a stored session: a returning user (their profile
     * is on the stub server) first signs in on the login screen through the browser stand-in, then the app is
     * opened again.
     */
    private fun signInFirst(activityClass: Class<Activity>) {
        ReturningAccount.seed(server.baseUri())
        val controller = Robolectric.buildActivity(activityClass).setup()
        // Reading the screen idles the main looper, where the app's coroutines resume.
        fun waitFor(text: String) = compose.waitUntil(30_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        waitFor("Continue with Google")
        compose.onNodeWithText("Continue with Google").performClick()
        val application = ApplicationProvider.getApplicationContext<Application>()
        compose.waitUntil(30_000) { shadowOf(application).peekNextStartedActivity() != null }
        SignInBrowser.deliver(controller.get(), SignInBrowser.follow(application))
        waitFor("Maybe later")
        compose.onNodeWithText("Maybe later").performClick()
        waitFor("Open Calbank")
        compose.onNodeWithText("Open Calbank").performClick()
        waitFor("My Day")
        controller.pause().stop().destroy()
    }

    private fun printTexts(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println("  ${it.text}") }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { println("  [${it.text}]") }
        node.children.forEach(::printTexts)
    }
}
