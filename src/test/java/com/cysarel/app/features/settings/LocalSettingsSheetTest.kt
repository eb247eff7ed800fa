package com.cysarel.app.features.settings

import android.Manifest
import android.app.Application
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.cysarel.app.CalbankApplication
import com.cysarel.app.MainActivity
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import stubs.host.AndroidKeyStoreStandIn
import stubs.host.ReturningAccount
import stubs.host.SignInBrowser

/** The settings sheet's jobs on the app's runtime, signed in to the stub server; its choices from the app's start. */
@RunWith(RobolectricTestRunner::class)
class LocalSettingsSheetTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()
    private val remote = StubRemote().also { AndroidKeyStoreStandIn.install() }
    private val context: Application = ApplicationProvider.getApplicationContext()
    /** The app's own runtime where the test starts the app (CalbankApplication), else one signed in here. */
    private val runtime = (context as? CalbankApplication)?.appRuntime ?: remote.signedInRuntime(context)

    @After
    fun tearDown() {
        runtime.closeAfterBackgroundWorker()
        remote.close()
    }

    private fun show(section: SettingsInitialSection = SettingsInitialSection.Top) =
        compose.setContent { CalbankTheme(darkTheme = false) { LocalSettingsSheet(runtime, section) } }

    private fun tap(text: String) = clickable(text).performScrollTo().performClick()

    /** Taps a control that is on the screen without scrolling, once it shows. */
    private fun press(text: String) = clickable(text).performClick()

    private fun clickable(text: String): SemanticsNodeInteraction {
        waitFor { compose.onAllNodes(hasText(text) and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        return compose.onNode(hasText(text) and hasClickAction())
    }

    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(10_000, condition)

    private fun waitForText(text: String) = waitFor { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /** Reading the screen idles the main looper, where sign-in and the first sync resume. */
    private fun count(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().size

    /** Opens the settings sheet as a user does: Achievements, Profile, then Settings under the profile. */
    private fun openSettings() {
        compose.onNode(hasContentDescription("Achievements")).performClick()
        tap("Profile")
        waitFor { count("Daily Calorie Goal") > 0 }
        tap("Settings")
        waitFor { count("Photo columns") > 0 }
    }

    /** The system's back goes to the top window: the sheet shown last. */
    private fun pressBack() = ShadowDialog.getShownDialogs().last { it.isShowing }.onBackPressed()

    /** Back closes the settings sheet, then the profile's, and the My Day tab shows. */
    private fun backToMyDay() {
        pressBack()
        waitFor { count("Photo columns") == 0 }
        pressBack()
        waitFor { count("Daily Calorie Goal") == 0 }
        compose.onNode(hasContentDescription("My Day")).performClick()
    }

    /** Today's summary shows [number] and its unit apart; the opened lunch's total and its food's row both together. */
    private fun myDayShows(number: String, unit: String) = waitFor { count(number) == 1 && count("$number $unit") == 2 }

    private fun click(description: String) = compose.onNode(hasContentDescription(description)).performClick()

    private fun photos(description: String) = compose.onAllNodes(hasContentDescription(description)).fetchSemanticsNodes()

    /** Six photos in each workspace grid: two picks of three for calorie meals, six camera shots for the recipe. */
    private fun fillTheWorkspace() {
        click("Center action")
        repeat(2) { click("Scan last two meal photos"); waitFor { photos("Food photo").size == 3 * (it + 1) } }
        click("Switch to Recipe mode")
        repeat(6) { click("Center action"); waitFor { photos("Captured recipe photo").size == it + 1 } }
        click("My Day")
    }

    /** From My Day, the workspace's calorie and recipe grids each stand [columns] of their photos in the first row on the screen (a photo shows once its image has loaded). */
    private fun workspaceRowsHold(columns: Int) {
        click("Center action")
        for ((mode, photo) in listOf("Calorie" to "Food photo", "Recipe" to "Captured recipe photo")) {
            click("Switch to $mode mode")
            compose.waitUntil(30_000) { photos(photo).map { it.boundsInRoot.top }.let { tops -> tops.count { it == tops.min() } } == columns }
        }
    }

    @Test
    @Config(application = CalbankApplication::class, qualifiers = "w411dp-h891dp")
    @LazyApplication(LazyApplication.LazyLoad.ON)
    fun choicesChangeTheStoredSettingsAndWhatTheAppShows() {
        // The returning account has a 1700 kcal daily goal and a 320 kcal lunch.
        ReturningAccount.seed(remote.server.baseUri())
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        press("Continue with Google")
        waitFor { shadowOf(context).peekNextStartedActivity() != null }
        SignInBrowser.deliver(activity, SignInBrowser.follow(context))
        compose.waitUntil(30_000) { count("Maybe later") > 0 }
        press("Maybe later")
        press("Open Calbank")
        press("Lunch")
        myDayShows("320", "kcal")

        openSettings()
        tap("kJ")
        tap("Imperial")
        tap("中文")
        tap("3")
        waitFor {
            with(runtime.state.value.userSettings) {
                energyDisplayUnit == "kJ" && measurementUnitsMode == "imperial" && foodAnalysisResponseLanguage == "zh-hans" && workspaceColumns == 3
            }
        }
        // 1700 kcal times 4.184, under the settings sheet.
        waitFor { count("7113 kJ") == 1 }
        backToMyDay()
        // 320 kcal times 4.184.
        myDayShows("1339", "kJ")
        fillTheWorkspace()
        workspaceRowsHold(3)

        openSettings()
        tap("kcal")
        tap("5")
        backToMyDay()
        myDayShows("320", "kcal")
        workspaceRowsHold(5)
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
