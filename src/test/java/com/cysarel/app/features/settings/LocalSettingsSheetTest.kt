package com.cysarel.app.features.settings

import android.app.Application
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.cysarel.app.app.navigation.SettingsInitialSection
import com.cysarel.app.core.designsystem.CalbankTheme
import com.cysarel.app.data.remote.StubRemote
import com.cysarel.app.domain.auth.LocalAuthSessionState
import com.cysarel.app.features.entry.AppEntryDestination
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The settings sheet's jobs on the app's runtime, signed in to the stub server. */
@RunWith(RobolectricTestRunner::class)
class LocalSettingsSheetTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val remote = StubRemote()
    private val runtime = remote.signedInRuntime(context)

    @After
    fun tearDown() {
        runtime.closeAfterBackgroundWorker()
        remote.close()
    }

    private fun show(section: SettingsInitialSection = SettingsInitialSection.Top) =
        compose.setContent { CalbankTheme(darkTheme = false) { LocalSettingsSheet(runtime, section) } }

    private fun tap(text: String) = compose.onNode(hasText(text) and hasClickAction()).performScrollTo().performClick()

    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(10_000, condition)

    private fun waitForText(text: String) = waitFor { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun choicesChangeTheStoredSettings() {
        show()
        tap("kJ")
        tap("Imperial")
        tap("中文")
        tap("3")
        waitFor {
            with(runtime.state.value.userSettings) {
                energyDisplayUnit == "kJ" && measurementUnitsMode == "imperial" && foodAnalysisResponseLanguage == "zh-hans" && workspaceColumns == 3
            }
        }
    }

    @Test
    fun signOutAfterTheConfirmationReturnsToTheLogin() {
        show()
        tap("Sign out")
        compose.onNode(hasText("Sign out") and hasAnyAncestor(isDialog())).performClick()
        waitFor {
            runtime.authSessionRuntime!!.state.value == LocalAuthSessionState.SignedOut &&
                runtime.state.value.appEntryFlow.destination == AppEntryDestination.LandingLogin
        }
        waitForText("Signed out")
    }

    @Test
    fun accountDeletionIsRequestedAndCompletes() {
        show()
        tap("Delete account")
        compose.onNode(hasSetTextAction()).performTextInput("DELETE")
        compose.onNode(hasText("Delete") and hasAnyAncestor(isDialog())).performClick()
        waitForText("Account deletion request submitted.")
        // The server completes the request when the app, back in the foreground, reads its status.
        runtime.lifecycleCoordinator.onEnterForeground()
        waitFor { runtime.authSessionRuntime!!.state.value == LocalAuthSessionState.SignedOut }
    }

    @Test
    fun theVersionSectionDownloadsTheNewerReleaseAndChecksIt() {
        remote.server.publishAppUpdate(byteArrayOf(1, 2, 3), 999_999, "99.0", context.packageName)
        show(SettingsInitialSection.Version)
        tap("Check for update")
        waitForText("Version 99.0 (999999) is ready to download.")
        tap("Download update")
        // Shown only once the downloaded file's sha256 matched the manifest's.
        waitForText("has been verified")
    }

    @Test
    fun aLegalDocumentOpensTheBrowser() {
        show()
        tap("Privacy Policy")
        val intent = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://app-legal.example/privacy", intent.action to intent.dataString)
    }
}
