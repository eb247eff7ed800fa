package com.cysarel.app

import android.app.Application
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import stubs.host.AndroidKeyStoreStandIn
import stubs.host.ReturningAccount
import stubs.host.SignInBrowser
import stubs.server.StubServer

/** The app from its start for a returning user: the stub server with the account on it, and the sign-in to the tabs. */
object ReturningAccountApp {
    /** Before Android creates the application, which reads its remote environment on start. */
    fun startServer(): StubServer {
        AndroidKeyStoreStandIn.install()
        return StubServer.start(0).also {
            System.setProperty("calbank.remote.baseUri", it.baseUri())
            ReturningAccount.seed(it.baseUri())
        }
    }

    fun stopServer(server: StubServer) {
        System.clearProperty("calbank.remote.baseUri")
        server.stop()
    }

    /** Signs in through the browser stand-in, then goes on past Health Connect ([consent] or not) and the welcome to the tabs. */
    fun signInToTheTabs(compose: ComposeTestRule, consent: String = "Maybe later"): MainActivity {
        fun waitForText(text: String) =
            compose.waitUntil(30_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitForText("Continue with Google")
        compose.onNodeWithText("Continue with Google").performClick()
        waitForText("Continue in your browser")
        SignInBrowser.deliver(activity, SignInBrowser.follow(ApplicationProvider.getApplicationContext<Application>()))
        waitForText("Maybe later")
        compose.onNodeWithText(consent).performClick()
        waitForText("Open Calbank")
        compose.onNodeWithText("Open Calbank").performClick()
        waitForText("My Day")
        return activity
    }
}
