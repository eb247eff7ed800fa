/*
 * Tests the developer settings sheet along the same path the shell uses. `RootModalHost` is
 * composed from the runtime's published active route, and then the runtime's root modal
 * coordinator presents `DeveloperSettings`. The runtime comes from the stub remote, already signed
 * in. Tests read `runtime.state` back to confirm that each control changed the stored setting, not
 * just the control itself. Teardown closes the runtime's background work before the remote.
 */
package com.cysarel.app.features.settings

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.cysarel.app.app.navigation.RootModalHost
import com.cysarel.app.app.navigation.RootModalRoute
import com.cysarel.app.app.runtime.CalbankRuntimeState
import com.cysarel.app.app.runtime.LocalCalbankRuntime
import com.cysarel.app.core.designsystem.CalbankTheme
import com.cysarel.app.data.remote.StubRemote
import com.cysarel.app.domain.trends.TrendsMockDataPreset
import com.cysarel.app.features.trends.TrendsScreen
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The developer settings sheet as the shell opens it, on the app's runtime signed in to the stub server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class DeveloperSettingsSheetTest {
    @get:Rule
    val compose = createComposeRule()
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val remote = StubRemote()
    /**
     * Built at construction, after `remote`, since it signs in against that server.
     */
    private val runtime = remote.signedInRuntime(context)

    @After
    fun tearDown() {
        runtime.closeAfterBackgroundWorker()
        remote.close()
    }

    /** The sheet as the shell opens it: presented on the root modal coordinator, shown by the root's modal host. */
    private fun openSheet(underneath: @Composable () -> Unit = {}) {
        compose.setContent {
            CompositionLocalProvider(LocalCalbankRuntime provides runtime) {
                CalbankTheme(darkTheme = false) {
                    // Composed first, so the modal host is drawn over it; the Trends test passes
                    // `TrendsScreen` here.
                    underneath()
                    // Recomposes when the runtime's active route changes, which is how `present()`
                    // below makes the sheet appear.
                    RootModalHost(runtime, runtime.state.collectAsState().value.activeRootModalRoute)
                }
            }
        }
        // Presented after `setContent`, so the host is already composed when the route is
        // published.
        runtime.rootModalCoordinator.present(RootModalRoute.DeveloperSettings)
        waitFor("Developer settings")
    }

    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun eachToggleFlipsTheStoredSettingItNames() {
        openSheet()
        // The sheet's switches, top to bottom, with the stored setting each one says it changes.
        val toggles = listOf<Pair<String, (CalbankRuntimeState) -> Boolean>>(
            "Demos" to { it.developerSettings.showAchievementsDemosEntry },
            "Developer settings" to { it.developerSettings.showAchievementsDeveloperSettingsEntry },
            "Show date at top" to { it.userSettings.showDateAtTop },
            "Show Day, Week, and Month tabs" to { it.userSettings.showDayWeekMonthTabs },
            "Auto-collapse My Day cards" to { it.userSettings.autoCollapseMyDayCards },
            "Show top bar" to { it.developerSettings.showMyDayTopBar },
            "Show analysis diagnostics" to { it.developerSettings.showMyDayAnalysisDiagnostics },
            "Show pending sync" to { it.developerSettings.showPendingSyncIndicators },
            "Show debug button" to { it.developerSettings.showWorkspaceDebugButton },
            "Recognize weighted photos immediately" to { it.developerSettings.immediateRecognizeWeightedPhotos },
        )
        // The list must follow the switches' order on screen, since `index` picks the nth
        // toggleable node. The expected value is read before each click, so the check holds
        // whether a switch starts on or off.
        toggles.forEachIndexed { index, (title, stored) ->
            val expected = !stored(runtime.state.value)
            // Scrolls the nth switch into view before tapping it.
            compose.onAllNodes(isToggleable())[index].performScrollTo().performClick()
            // `title` names the failing switch if its stored value does not flip within 10 s.
            compose.waitUntil(title, 10_000) { stored(runtime.state.value) == expected }
        }
    }

    @Test
    fun networkDiagnosticsCheckTheStubServerAndTheSession() {
        // The host's part: Robolectric starts offline.
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        // A capability set with internet, attached to the active network so that connectivity
        // checks see the device as online.
        val internet = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        openSheet()
        compose.onNodeWithText("Network & session diagnostics").performScrollTo().performClick()
        compose.onNodeWithText("Check all").performClick()
        // `Signed in` is the result of the session check.
        waitFor("Signed in")
        // The backend's ping and Supabase's health answer; the update manifests have no release published.
        compose.waitUntil(10_000) {
            // Exactly two reachable answers are expected, one from each service that answers the
            // ping.
            compose.onAllNodes(hasText("Reachable · HTTP 200", substring = true)).fetchSemanticsNodes().size == 2
        }
        compose.onNodeWithText("Available").assertExists()
    }

    @Test
    fun trendsMockDataIsAppliedAndTheTrendsScreenShowsIt() {
        // `TrendsScreen` under the sheet reads the same runtime, so its `Mock off` label follows
        // the setting.
        openSheet { TrendsScreen() }
        waitFor("Mock off")
        // Opens the section whose title is this text.
        compose.onNodeWithText("模拟趋势数据").performScrollTo().performClick()
        // The switch next to `Use mock data in Trends` turns mock data on.
        compose.onNode(isToggleable() and hasAnySibling(hasText("Use mock data in Trends"))).performClick()
        val preset = TrendsMockDataPreset.ConsistentLogging
        compose.onNodeWithText(preset.title).performScrollTo().performClick()
        compose.waitUntil(10_000) {
            // Both `enabled` and the preset's parameters must reach the stored settings before the
            // screen is checked.
            runtime.state.value.trendsMockDataSettings.let { it.enabled && it.parameters == preset.parameters }
        }
        // Trends shows the stored setting by changing its label to `Mock on`.
        waitFor("Mock on")
    }
}
